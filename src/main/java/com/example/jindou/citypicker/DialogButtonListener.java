/*
 * Click handler for a DialogHelper button: it first dismisses the current dialog, then passes the
 * clicked view to the optional callback, so the callback runs with the dialog already closed.
 */
package com.example.jindou.citypicker;

import android.view.View;

class DialogButtonListener implements View.OnClickListener {
    final DialogHelper dialogHelper;
    private final View.OnClickListener precallback;

    DialogButtonListener(DialogHelper dialoghelper, View.OnClickListener onclicklistener) {
        dialogHelper = dialoghelper;
        precallback = onclicklistener;
    }

    @Override
    public void onClick(View view) {
        dialogHelper.dismiss();
        if (precallback != null) {
            precallback.onClick(view);
        }
    }
}
