/*
 * Handles the reply to SmsClickListener's mobile lookup. On status 1015 it starts the SMS button
 * countdown and asks MobileCodeApi for a code for the stored phone number. Any other status
 * dismisses the dialog and shows the server's message.
 */
package com.example.jindou.biz.login;

import com.example.jindou.http.MobileCodeApi;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.exception.HttpException;

class SmsCallback implements HttpCallBack {

    final SmsClickListener listener;

    SmsCallback(final SmsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean doFailure(HttpException e, String url, String msg) {
        LoadingDialog.getInstance().dismiss();
        return false;
    }

    @Override
    public boolean doSucess(ITLResponse resp, String url) {
        // On 1015 the loading dialog stays open; RegistActivity.doSucess dismisses it when the
        // code request answers.
        if (resp.getStatus().equals("1015")) {
            listener.activity.smsButton.start();
            MobileCodeApi.getMobileVeriCode(listener.activity.phone, listener.activity);
        } else {
            LoadingDialog.getInstance().dismiss();
            ToastManager.getInstance().showToast(listener.activity, resp.getMessage());
        }
        return false;
    }

    @Override
    public boolean httpCallBackPreFilter(String url, String content) {
        return false;
    }
}
