/*
 * Callback for the phone lookup sent by SmsClickListener. On status 1014 it starts the SMS button
 * countdown and requests a verification code for the stored phone, with the activity as callback.
 * Any other status closes the loading dialog and shows the server's message.
 */
package com.example.jindou.biz.setting;

import com.example.jindou.http.MobileCodeApi;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.exception.HttpException;

class QueryMobileCallBack implements HttpCallBack {
	final SmsClickListener clickListener;

	QueryMobileCallBack(SmsClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean doFailure(HttpException error, String msg, String url) {
		// Failures get no handling here and return false, like the other callbacks.
		return false;
	}

	@Override
	public boolean doSucess(ITLResponse responseBean, String url) {
		String status = responseBean.getStatus();
		if (status.equals("1014")) {
			clickListener.activity.sendCodeButton.start();
			MobileCodeApi.getMobileVeriCode(clickListener.activity.phone,
					clickListener.activity);
		} else {
			LoadingDialog.getInstance().dismissLoading();
			ToastManager.getInstance().showToast(clickListener.activity,
					responseBean.getMessage());
		}
		return false;
	}

	@Override
	public boolean httpCallBackPreFilter(String first, String second) {
		return false;
	}
}
