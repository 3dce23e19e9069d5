package com.example.jindou.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.example.jindou.R;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.entity.ITLResponse;
import com.itl.lib.http.entity.ITLResponseData;
import com.itl.lib.http.jsonUtil.MyJSON;
import com.lidroid.xutils.exception.HttpException;

public class BaseFragment extends Fragment implements HttpCallBack
{
	/**
	 * Lets a host activity feed a result into this fragment's onActivityResult.
	 */
	protected void dispatchActivityResult(int requestCode, int resultCode, Intent data)
	{
		onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Empty hooks; subclasses override the ones they need.
	 */
	public void onLazyLoad()
	{
	}

	public void onPageHidden()
	{
	}
	
	@Override
	public boolean httpCallBackPreFilter(String responseStr, String returnUrl)
	{
		// Any status other than "00000000" closes the loading dialog, toasts the server message
		// while attached, and returns true.
		ITLResponseData unpacket = MyJSON.parseObject(responseStr, ITLResponseData.class);
		if(!unpacket.getResponse().getStatus().equals("00000000"))
		{
			LoadingDialog.getInstance().dismiss();
			String errorMessage = unpacket.getResponse().getMessage();
			// A fragment no longer attached has no screen to tell.
			if (getActivity() == null)
			{
				return true;
			}
			ToastManager.getInstance().show(getActivity(), errorMessage);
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
	public boolean doFailure(HttpException error, String returnUrl, String msg)
	{
		// Shows the generic server_error text; msg is not shown.
		LoadingDialog.getInstance().dismiss();
		// A fragment no longer attached has no screen to tell.
		if (getActivity() == null)
		{
			return false;
		}
		ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.server_error));
		return false;
	}
}
