/*
 * Shows the help questions as an expandable list. onCreate requests the list, and doSucess builds
 * a HelpQuestAdapter from main_data and wraps it in a fade-in animation adapter. The adapter is
 * kept in questionAdapter because the toggle listeners reach it through this activity to expand
 * and collapse rows.
 */
package com.example.jindou.biz.setting;

import android.os.Bundle;
import android.widget.ListView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpQuestActivity extends CommBizBaseActivity {

	HelpQuestAdapter questionAdapter;

	@ViewInject(R.id.questionList)
	private ListView questionList;

	public void setQuestions(List<Map<String, String>> questionLists) {
		// Listeners read this field at click time, so they act on whichever adapter was set last.
		questionAdapter = new HelpQuestAdapter(this, this, questionLists);
		com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter questionAnimAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(
				questionAdapter);
		// The animation adapter is given its list view before it is installed as the list's
		// adapter.
		questionAnimAdapter.setAbsListView(questionList);
		questionList.setAdapter(questionAnimAdapter);
	}

	@Override
	public boolean doSucess(ITLResponse response, String url) {
		super.doSucess(response, url);
		String status = response.getStatus();
		LoadingDialog.getInstance().dismissLoading();
		if (url.equals("api/help/queryHelpQaList.do")) {
			// Any other status leaves the list empty; the loading dialog is closed either way.
			if (status.equals("00000000")) {
				List<Map<String, String>> questions = DataUtils
						.getStringMapList((Map) DataUtils.getValue(response.getResult(), "main_data"));
				setQuestions(questions);
			}

		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_help_quest);
		ViewUtils.inject(this);
		setTitle(getResources().getString(R.string.help_quest));

		// The request is sent with no parameters.
		Map<String, String> params = new HashMap<String, String>() {
		};
		this.requestData("api/help/queryHelpQaList.do", params, true);
	}
}
