/*
 * Closes PhotoViewActivity when the photo view is tapped; the tap coordinates are ignored, so a
 * tap anywhere finishes the screen.
 */
package com.example.jindou.biz.buy;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

class PhotoViewTapListener implements OnViewTapListener {
    final PhotoViewActivity activity;

    PhotoViewTapListener(PhotoViewActivity paramPhotoViewActivity) {
        this.activity = paramPhotoViewActivity;
    }

    @Override
    public void onViewTap(View paramView, float paramFloat1, float paramFloat2) {
        this.activity.finish();
    }
}
