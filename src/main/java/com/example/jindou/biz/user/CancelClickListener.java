/*
 * Closes the RollAuthActivity it holds when clicked, handing back result code 0, which Android
 * defines as RESULT_CANCELED, before finishing.
 */
package com.example.jindou.biz.user;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final RollAuthActivity activity;

    CancelClickListener(RollAuthActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
