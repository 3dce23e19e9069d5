/*
 * Base fragment for screens hosted in FragmentControlerActivity. onCreateView inflates a shared
 * frame with a header (back text, title, right text) and a content container, and the setters fill
 * those views. The view fields are only found in onCreateView, so setTitle, setContentLayout and
 * the other setters only work after it has run. Requests go out through HttpManager with this
 * fragment or a given callback as the reply target, and doSucess checks the status before a
 * subclass uses the reply.
 */
package com.example.jindou.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jindou.R;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.http.HttpCallBack;
import com.itl.lib.http.HttpManager;
import com.itl.lib.http.entity.ITLRequestData;
import com.itl.lib.http.entity.ITLResponse;

import java.util.Map;

public class BizBaseFragment extends BaseFragment
{
	protected ViewGroup contentContainer;
	protected TextView backText;
	protected TextView rightText;
	protected TextView titleText;
	protected View rootView;
	/**
	 * Static, so every fragment of every subclass shares it; it holds the simple class name of
	 * whichever fragment last created its view.
	 */
	protected static String tag;
	/**
	 * Set in onAttach by a cast, so a host activity of any other type throws ClassCastException
	 * there.
	 */
	public FragmentControlerActivity activity;
	private InputMethodManager manager;
	public LayoutInflater inflater;

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
		{
			// This uses the view's own window token, while BizBaseActivity.HideKeyboard uses the
			// application window token.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

	}

	private void initViews()
	{
		contentContainer = (ViewGroup) rootView.findViewById(R.id.fragment_content_container);
		backText = (TextView) rootView.findViewById(R.id.bizbase_back_text);
		rightText = (TextView) rootView.findViewById(R.id.bizbase_right_text);
		titleText = (TextView) rootView.findViewById(R.id.bizbase_center_text);
	}

	protected void setContentLayout(int layoutId)
	{
		// Inflating with a null parent drops the layout root's layout_ attributes; addView then
		// gives it the container's default params.
		setContentView(inflater.inflate(layoutId, null));
	}

	protected void setRightText(int text, View.OnClickListener listener)
	{
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(text));
		if (listener != null)
			rightText.setOnClickListener(listener);

	}

	protected void setContentView(View contentView)
	{
		// Clears earlier content, so a second setContentLayout call swaps the body instead of
		// stacking it.
		contentContainer.removeAllViews();
		contentContainer.addView(contentView);
	}

	protected void setTitle(String title)
	{
		titleText.setText(title);
	}
	
	/**
	 * 用于拼接请求报文
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            封装报文
	 */
	protected void requestData(String url, Map<String, String> params, boolean showLoading)
	{
		ITLRequestData requestData = new ITLRequestData();
		requestData.setUrl(url);
		requestData.setParams(params);
		if (showLoading)
		{
			LoadingDialog.getInstance().show(getActivity());
		}
		HttpManager.requestITL(requestData, this);
	}
	
	/**
	 * 用于拼接请求报文
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            封装报文
	 * @param callBack
	 * 			     响应回调
	 */
	protected void requestDataWithCallback(String url, Map<String, String> params, boolean showLoading,HttpCallBack callBack)
	{
		ITLRequestData requestData = new ITLRequestData();
		requestData.setUrl(url);
		requestData.setParams(params);
		if (showLoading)
		{
			LoadingDialog.getInstance().show(getActivity());
		}
		// The dialog is shown here, but the reply goes to callBack, so any dismissal happens
		// there.
		HttpManager.requestITL(requestData, callBack);
	}

	protected void setTitle(int titleId)
	{
		titleText.setText(titleId);
	}
	
	protected void setBackIcon(int resId,View.OnClickListener listener)
	{
		ImageView backIcon = (ImageView)rootView.findViewById(R.id.bizbase_back_icon);
		backIcon.setVisibility(View.VISIBLE);
		// Showing the icon hides the right-hand text, even if setRightText showed it earlier.
		rightText.setVisibility(View.GONE);
		backIcon.setBackgroundResource(resId);
		if(listener!=null)backIcon.setOnClickListener(listener);
	}

	protected void hideBack()
	{
		backText.setVisibility(View.GONE);
	};

	protected void hideRightText()
	{
		rightText.setVisibility(View.GONE);
	};
	
	@Override
	public boolean doSucess(ITLResponse response, String returnUrl)
	{
		// Returns true only for status "00000000". Any other status dismisses the dialog, toasts
		// the response message and returns false, so a subclass that calls super gets true only
		// for a usable reply.
		if (response.getStatus().equals("00000000"))
		{
			return true;
		}else{
			LoadingDialog.getInstance().dismiss();
			ToastManager.getInstance().show(getActivity(), response.getMessage());
			return false;
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = (FragmentControlerActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		tag = this.getClass().getSimpleName();
		// The stored inflater comes from the host activity; the inflater parameter is used only
		// for the frame layout.
		this.inflater = LayoutInflater.from(getActivity());
		rootView = inflater.inflate(R.layout.activity_bizbaseactivity, null);
		initViews();
		hideBack();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		return rootView;
	}

	
}
