/*
 * Base activity for business screens: it sends requests through HttpManager and is itself the
 * default HttpCallBack that screens the replies. requestData builds the request, can show the
 * shared LoadingDialog, and passes the reply to the callback that replyTo(params) picks. A reply
 * whose status is not "00000000" stops in httpCallBackPreFilter, which dismisses the dialog and
 * toasts the server message. A transport failure in doFailure dismisses it and toasts
 * server_error. onCreate fixes portrait mode and pan-style keyboard handling for every subclass,
 * and startActivity launches every intent in a new task.
 */
package com.example.jindou.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.example.jindou.R;
import com.example.jindou.view.BaseRelativeLayout;
import com.itl.base.BaseActivity;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.http.entity.ITLResponseData;
import com.itl.lib.http.jsonUtil.MyJSON;
import com.lidroid.xutils.exception.HttpException;

import java.util.Map;

/**
 * 在基类的实现业务功能
 * 
 * 
 */
public class BizBaseActivity extends BaseActivity implements HttpCallBack
{
	private InputMethodManager manager;

	/**
	 * 隐藏键盘
	 * 
	 * @param v
	 *            view
	 */
	public static void HideKeyboard(View v)
	{
		// The manager comes from the view's own context, so any view attached to a window works
		// here.
		InputMethodManager imm = ((InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (imm.isActive())
		{
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 显示键盘
	 * 
	 * @param v
	 */
	public static void ShowKeyboard(View v)
	{
		InputMethodManager imm = ((InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.showSoftInput(v, InputMethodManager.RESULT_SHOWN);
		imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN, 1);
	}

	// 用于拼接请求报文
	public void requestData(String url, Map<String, String> params, boolean showLoading)
	{
		ITLRequestData requestData = new ITLRequestData();
		requestData.setUrl(url);
		requestData.setParams(params);
		// The dialog is a shared singleton, and nothing in this class dismisses it on a successful
		// reply.
		if (showLoading)
		{
			LoadingDialog.getInstance().show(this);
		}
		// The callback is chosen per request by replyTo, so a subclass can route replies without
		// overriding requestData.
		HttpManager.requestITL(requestData,replyTo(params));
	}

	/**
	 * The callback that the reply to a request with these params goes to: this screen, unless a
	 * screen files replies under the request that asked.
	 */
	protected HttpCallBack replyTo(Map<String, String> params)
	{
		return this;
	}
	
	@Override
	public boolean httpCallBackPreFilter(String responseStr, String returnUrl)
	{
		ITLResponseData unpacket = MyJSON.parseObject(responseStr, ITLResponseData.class);
		// Any status other than "00000000" closes the dialog, toasts the server's message and
		// returns true; a success status returns false and leaves the dialog showing.
		if (!unpacket.getResponse().getStatus().equals("00000000"))
		{
			LoadingDialog.getInstance().dismiss();
			String errorMessage = unpacket.getResponse().getMessage();
			ToastManager.getInstance().show(this, errorMessage);
			return true;
		}
		return false;
	}

	@Override
	public boolean doSucess(ITLResponse response, String returnUrl)
	{
		return false;
	}

	@Override
	public boolean doFailure(HttpException error, String url, String msg)
	{
		LoadingDialog.getInstance().dismiss();
		// A transport error carries no server message, so the generic server_error string is shown
		// instead.
		ToastManager.getInstance().show(this, getResources().getString(R.string.server_error));
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 更新点击时间
		BaseRelativeLayout.lastClickTime = System.currentTimeMillis();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void startActivity(Intent intent)
	{
		// addFlags keeps any flags the caller set on the intent and adds
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
}
