/*
 * Adds a fixed header frame to BizBaseActivity. onCreate sets the comm_bizbase_activity layout,
 * finds the header views and the content container, and makes the back text call onBackPressed.
 * Subclasses put their body in through setContentLayout, which replaces only the container and
 * leaves the header in place. Every title setter writes into the header text, and finish runs
 * beforeFinish and then delays the real finish by 10 ms.
 */
package com.example.jindou.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jindou.R;

/**
 * 在基类的实现业务功能
 * 
 * 
 */
public class CommBizBaseActivity extends BizBaseActivity
{

	protected ViewGroup contentContainer;
	protected TextView backText;
	protected TextView rightText;
	protected TextView titleText;

	public LayoutInflater inflater;

	protected void setContentLayout(int layoutId)
	{
		// Goes through setContentView2 rather than Activity.setContentView, which would replace
		// the whole frame, header included.
		setContentView2(inflater.inflate(layoutId, null));
	}
	
	protected void setBackIcon(int resId,View.OnClickListener listener)
	{
		ImageView backIcon = (ImageView)findViewById(R.id.bizbase_back_icon);
		backIcon.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.GONE);
		backIcon.setBackgroundResource(resId);
		if(listener!=null)backIcon.setOnClickListener(listener);
	}

	/**
	 * A null listener installs the default that calls onBackPressed, and onCreate relies on this.
	 */
	protected void setBackListener(View.OnClickListener listener)
	{
		if (listener != null)
			backText.setOnClickListener(listener);
		else
			backText.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					onBackPressed();
				}
			});
	}

	protected void setContentView2(View contentView)
	{
		contentContainer.removeAllViews();
		contentContainer.addView(contentView);
	}

	protected void setTitle(String title)
	{
		titleText.setText(title);
	}

	protected void setTitleRes(int titleId)
	{
		titleText.setText(titleId);
	}

	/**
	 * A public override is allowed: it makes the screens' setTitle(int) calls fill the header, as
	 * setTitleRes does, instead of the window title.
	 */
	@Override
	public void setTitle(int titleId)
	{
		setTitleRes(titleId);
	}

	protected void setHeaderTitle(int titleId)
	{
		setTitleRes(titleId);
	}

	protected void setTitleText(int titleId)
	{
		setTitleRes(titleId);
	}

	protected void setTitleText(String title)
	{
		// setTitle(String) is this class's overload and is more specific than
		// Activity.setTitle(CharSequence), so the text lands in the header.
		setTitle(title);
	}

	protected void setRightText(int text, View.OnClickListener listener)
	{
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(text));
		if (listener != null)
			rightText.setOnClickListener(listener);

	}

	@Override
	public void finish()
	{
		// beforeFinish runs at once; the real finish is posted to the decor view 10 ms later, or
		// runs at once if there is no decor view.
		beforeFinish();
		// 延迟10毫秒后结束
		if (getWindow().getDecorView() != null)
		{
			getWindow().getDecorView().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// The qualified super call reaches BizBaseActivity.finish, not this override,
					// so the posted task does not loop back here.
					CommBizBaseActivity.super.finish();
				}
			}, 10);
		} else
		{
			super.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_bizbase_activity);
		contentContainer = (ViewGroup) findViewById(R.id.bizbase_content_container);
		inflater = LayoutInflater.from(this);
		backText = (TextView) findViewById(R.id.bizbase_back_text);
		rightText = (TextView) findViewById(R.id.bizbase_right_text);
		titleText = (TextView) findViewById(R.id.bizbase_center_text);
		setBackListener(null);// back listener

	}
	
	
	@Override
	public void startActivity(Intent intent)
	{
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
}
