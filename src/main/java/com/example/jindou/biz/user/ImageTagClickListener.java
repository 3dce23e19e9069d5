/*
 * Click handler for an image slot of UploadImageActivity: the clicked view's Integer tag gives the
 * slot index, stored as currentIndex before the picker dialog opens.
 */
package com.example.jindou.biz.user;

import android.view.View;

class ImageTagClickListener implements View.OnClickListener {
    final UploadImageActivity activity;

    ImageTagClickListener(UploadImageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        // The tag must be an Integer, otherwise the cast or the unboxing throws.
        this.activity.currentIndex = ((Integer) paramView.getTag()).intValue();
        this.activity.showPickerDialog();
    }
}
