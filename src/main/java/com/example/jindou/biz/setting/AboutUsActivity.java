/*
 * Shows the about-us screen: the content string resource is formatted with "<br>" and rendered as
 * HTML, so each placeholder in it becomes a line break.
 */
package com.example.jindou.biz.setting;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends CommBizBaseActivity {
	@ViewInject(R.id.content_text)
	private TextView contentText;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		  setContentLayout(R.layout.activity_about_us);
	        ViewUtils.inject(this);
		 setTitleText(R.string.settings_about_us);
	        // contentText is filled by ViewUtils.inject, which runs after setContentLayout and
	        // before this point.
	        String form = String.format(getResources().getString(R.string.aboutus_content), "<br>");
	        contentText.setText(Html.fromHtml(form));
	 }
	

}
