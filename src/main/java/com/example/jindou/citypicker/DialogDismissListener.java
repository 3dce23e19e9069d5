/*
 * Click handler that only dismisses DialogHelper's current dialog; buildDialogView attaches it to
 * the cancel button.
 */
package com.example.jindou.citypicker;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final DialogHelper dialogHelper;

    DialogDismissListener(DialogHelper dialoghelper) {
        dialogHelper = dialoghelper;
    }

    @Override
    public void onClick(View view) {
        dialogHelper.dismiss();
    }
}
