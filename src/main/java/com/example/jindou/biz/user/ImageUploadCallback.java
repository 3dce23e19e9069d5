/*
 * Receives the callbacks of the upload of one picture slot of UploadImageActivity, the slot being
 * an index into its itemViews and fileNames arrays. Upload progress is drawn on that slot's item
 * view as a fraction. A reply that parses with the expected status shows the returned AUTH_URL in
 * the slot, while a failure only leaves the slot cleared. Both onSuccess and onFailure first clear
 * the slot, then delete the picture named by fileNames[index] at the root of external storage, and
 * call deleteOldFiles with the renzheng folder under a package-named directory, creating that
 * folder if it is absent.
 */
package com.example.jindou.biz.user;

import android.os.Environment;

import com.itl.base.BaseApplication;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.http.entity.ITLResponseData;
import com.itl.lib.http.jsonUtil.MyJSON;
import com.itl.lib.log.LogUtils;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class ImageUploadCallback extends RequestCallBack<String> {
    final UploadImageActivity activity;
    /**
     * Must be a valid position in both itemViews and fileNames, because every callback indexes
     * them with it.
     */
    private final int index;

    ImageUploadCallback(UploadImageActivity activity, int paramInt) {
        this.activity = activity;
        this.index = paramInt;
    }

    public void onFailure(HttpException arg9, String paramString) {
        LogUtils.log("info", "failure  msg == " + paramString);
        this.activity.itemViews[this.index].clear();
        // Folder path built as external storage root, then the package name, then renzheng;
        // onSuccess builds the same path.
        String path = Environment.getExternalStorageDirectory() + File.separator + this.activity.getPackageName()
                + File.separator + "renzheng";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        // Remove the temporary picture taken for the selected slot
        File localFile2 = new File(Environment.getExternalStorageDirectory(),
                this.activity.fileNames[this.index]);
        if (localFile2.exists()) {
            localFile2.delete();
        }
        this.activity.deleteOldFiles(file, this.activity.fileNames[this.index], this.index);
    }

    public void onLoading(long paramLong1, long paramLong2, boolean arg6) {
        if (arg6) {
            // Fraction of bytes sent, second argument over the first; for example 25600 of 102400
            // gives 0.25.
            this.activity.itemViews[this.index].setPer((float) paramLong2 * 1.0F / (float) paramLong1);
            LogUtils.log("info", "  upload: " + paramLong2 + "/" + paramLong1);
        } else {
            LogUtils.log("info", "  reply: " + paramLong2 + "/" + paramLong1);
        }
    }

    public void onStart() {
        LogUtils.log("info", "upFile:   开始");
    }

    public void onSuccess(ResponseInfo<String> paramResponseInfo) {
        String result = "";
        LogUtils.log("info", "  responseInfo.result: " + paramResponseInfo.result);
        String path = Environment.getExternalStorageDirectory() + File.separator + this.activity.getPackageName()
                + File.separator + "renzheng";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        // Cleared before the reply is read, so on an error the slot stays empty.
        this.activity.itemViews[this.index].clear();
        try {
            // A refused upload goes to the same error path as an unreadable reply.
            ITLResponse reply = MyJSON.parseObject(paramResponseInfo.result,
                    ITLResponseData.class).getResponse();
            if (!"00000000".equals(reply.getStatus())) {
                throw new IllegalStateException("upload refused");
            }
            // The slot is filled with AUTH_URL only after the status check has passed.
            result = (String) reply.getData().get("AUTH_URL");
            LogUtils.log("info", "  headUrl  ==     " + result);
            ToastManager.getInstance().show(this.activity, "上传成功");
            this.activity.itemViews[this.index].displayURl(result, true);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.getInstance().dismiss();
            ToastManager.getInstance().show(BaseApplication.getContext(), "服务器异常");
            LogUtils.log("info", "  parse  数据解析异常了   ");
        }
        LogUtils.log("info", "upFile:  文件上传成功");
        // Deleted whatever the outcome of the try block, matching the cleanup in onFailure.
        File localFile1 = new File(Environment.getExternalStorageDirectory(),
                this.activity.fileNames[this.index]);
        if (localFile1.exists()) {
            localFile1.delete();
        }
        // Called with the folder, the slot's file name and its index, the same arguments onFailure
        // passes.
        this.activity.deleteOldFiles(file, this.activity.fileNames[this.index], this.index);
    }
}
