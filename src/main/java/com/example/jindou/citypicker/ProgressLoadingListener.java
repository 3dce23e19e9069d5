/*
 * Shows the given ProgressPieView when an image load starts and hides it once the load completes,
 * fails or is cancelled. displayImageWithProgress pairs it with ProgressUpdateListener on the same
 * pie.
 */
package com.example.jindou.citypicker;

import android.graphics.Bitmap;
import android.view.View;

import com.example.jindou.widget.ProgressPieView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ProgressLoadingListener implements ImageLoadingListener {

    private final ProgressPieView progressView;

    ProgressLoadingListener(ProgressPieView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        progressView.setVisibility(View.GONE);
    }

    /**
     * On failure the pie is hidden, and the fail placeholder from the display options remains in
     * the image view.
     */
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        progressView.setVisibility(View.GONE);
    }
}
