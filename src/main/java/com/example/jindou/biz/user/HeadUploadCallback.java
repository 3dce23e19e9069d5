/*
 * Receives the callbacks of an HTTP upload of a head picture for MyInfosActivity, holding the
 * picture both as a bitmap to show and as the file that was sent. When the reply parses and
 * carries the expected status, it stores the returned ICON_URL in the application context, shows
 * the bitmap in the activity's headImage and sets the headChange preference to 1. A failed request
 * instead sets headChange to 0 and shows a toast. Either way the file is deleted once onSuccess or
 * onFailure has run.
 */
package com.example.jindou.biz.user;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.itl.base.BaseApplication;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.http.entity.ITLResponseData;
import com.itl.lib.http.jsonUtil.MyJSON;
import com.itl.lib.log.LogUtils;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.SPUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class HeadUploadCallback extends RequestCallBack<String> {
    final MyInfosActivity activity;
    /**
     * Shown in headImage only after the server has accepted the upload and returned a URL.
     */
    private final Bitmap bitmap;
    /**
     * Deleted at the end of both onSuccess and onFailure.
     */
    private final File file;

    HeadUploadCallback(MyInfosActivity activity, Bitmap paramBitmap, File paramFile) {
        this.activity = activity;
        this.bitmap = paramBitmap;
        this.file = paramFile;
    }

    public void onFailure(HttpException paramHttpException, String paramString) {
        LogUtils.log("info", "failure  msg == " + paramString);
        this.file.delete();
        // Paired with the value 1 written in onSuccess, so the preference reflects the outcome of
        // the last upload.
        SPUtils.putInt(BaseApplication.getContext(), "headChange", 0);
        ToastManager.getInstance().show(this.activity, "头像上传失败");
    }

    /**
     * Only logs progress as the second argument over the first; the flag chooses whether the line
     * is labelled upload or reply.
     */
    public void onLoading(long paramLong1, long paramLong2, boolean arg4) {
        if (arg4) {
            LogUtils.log("info", "  upload: " + paramLong2 + "/" + paramLong1);
        } else {
            LogUtils.log("info", "  reply: " + paramLong2 + "/" + paramLong1);
        }
    }

    public void onStart() {
        LogUtils.log("info", "upFile:   开始");
    }

    public void onSuccess(ResponseInfo<String> paramResponseInfo) {
        // Stays empty if parsing fails before ICON_URL is read.
        String resultString = "";
        LogUtils.log("info", "  responseInfo.result: " + paramResponseInfo.result);
        try {
            // A refused upload goes to the same error path as an unreadable reply.
            ITLResponse reply = MyJSON.parseObject(paramResponseInfo.result,
                    ITLResponseData.class).getResponse();
            if (!"00000000".equals(reply.getStatus())) {
                throw new IllegalStateException("upload refused");
            }
            // A missing data map or a non-string ICON_URL throws here and is handled by the same
            // catch as a refused upload.
            resultString = (String) reply.getData().get("ICON_URL");
            LogUtils.log("info", "  headUrl  ==     " + resultString);
            BaseApplication.getContext().setHeadUrl(resultString);
            BitmapDrawable localBitmapDrawable = new BitmapDrawable(this.bitmap);
            this.activity.headImage.setImageDrawable(localBitmapDrawable);
            // Written only after the URL and the image have both been applied.
            SPUtils.putInt(BaseApplication.getContext(), "headChange", 1);
        } catch (Exception e) {
            e.printStackTrace();
            // The error path closes any loading dialog and shows a server error toast, leaving the
            // old head picture in place.
            LoadingDialog.getInstance().dismiss();
            ToastManager.getInstance().show(BaseApplication.getContext(), "服务器异常");
            LogUtils.log("info", "  parse  数据解析异常了   ");
        }
        LogUtils.log("info", "upFile:  文件上传成功");
        // Runs after the try block whatever its outcome, so the file is removed even when the
        // reply was rejected.
        this.file.delete();
    }
}
