/*
 * Click handler that hands control back to UploadImageActivity by calling its finishWithResult.
 */
package com.example.jindou.biz.user;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
    final UploadImageActivity activity;

    UploadClickListener(UploadImageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        this.activity.finishWithResult();
    }
}
