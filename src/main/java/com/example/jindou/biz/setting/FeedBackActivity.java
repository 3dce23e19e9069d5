/*
 * Feedback screen: validateInput reads the trimmed content and contact text into package-visible
 * fields and requires only the content to be non-blank, so contact is optional. The text on the
 * right of the title bar is wired to a FeedBackClickListener built with this activity. doSucess
 * closes the loading dialog and, for the addSuggestion response, shows a toast and finishes the
 * activity.
 */
package com.example.jindou.biz.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 意见反馈Activity
 * 
 */
@SuppressWarnings("unused")
public class FeedBackActivity extends CommBizBaseActivity {
	String content, contact;
	@ViewInject(R.id.feedback_content)
	private EditText contentInput;

	@ViewInject(R.id.feedback_contact)
	private EditText contactInput;
	
	final boolean validateInput() {
		content = contentInput.getText().toString().trim();
		contact = contactInput.getText().toString().trim();
		if (DataUtils.isBlank(content)) {
			ToastManager.getInstance().show(this, "请输入反馈信息");
			return false;
		}
		return true;
	}

	@Override
	public boolean doSucess(ITLResponse response, String uri) {
		LoadingDialog.getInstance().dismiss();
		if (uri.equals("api/suggest/addSuggestion.do")) {
			ToastManager.getInstance().show(this, "意见反馈成功");
			this.finish();
		}
		return super.doSucess(response, uri);
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentLayout(R.layout.fragment_feedback);
		// 将使用xUtils的view注解,只需要一行代码
		ViewUtils.inject(this);
		// 设置标题
		setTitleText(R.string.settings_feedback);

		// 设置右边文字
		setRightText(R.string.button_submit, clickListener);
	}

	/**
	 * Created when the activity is constructed, before onCreate passes it to setRightText.
	 */
	View.OnClickListener clickListener = new FeedBackClickListener(this);

}
