/*
 * Builds a fixed, numbered step guide on a TimeLineView, where each step pairs a circular number
 * label in the middle column with text and an illustration in the right column. steps, stepIcons,
 * stepHeights and stepWeights are parallel arrays read at the same index, so they must keep the
 * same length and order. onCreate configures the timeline, turns each step into a TimeViewInfo and
 * hands over the whole list at once.
 */
package com.example.jindou.biz.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.view.TimeLineView;
import com.example.jindou.view.TimeViewInfo;
import com.example.jindou.widget.LetterImageView;
import com.itl.lib.data.AppData;

import java.util.ArrayList;

public class HuankuanGuideActivity extends CommBizBaseActivity {

	private TimeLineView timeLineView;

	private String[] steps = {
			"登陆网站，输入登陆名与密码，进入到我的帐户页面",
			"点击我的帐单，选择对应的当期应还款列，点击立即还款",
			"点击立即还款后，会跳转到支付宝的页面，将还款中心的金豆支付宝账号复制到收款人栏，将还款金额复制到付款金额栏；（金豆分期建议您用手机支付宝钱包付款，免手续费哦~~）",
			"完成支付后，金豆财务人员会进行财务审核，1个工作日确认是否已支付，确认后下一期会自动进入还款状态。" };

	private int[] stepIcons = { R.drawable.huankuan_normal_bg1,
			R.drawable.huankuan_normal_bg_2, R.drawable.huankuan_normal_bg3,
			R.drawable.huankuan_normal_bg_4 };

	/**
	 * Paired with stepWeights: each illustration's drawn height is its width times stepWeight
	 * divided by stepHeight.
	 */
	private int[] stepHeights = { 633, 631, 634, 625 };

	private int[] stepWeights = { 390, 187, 493, 170 };

	private View buildRightView(String content, int contentIcon,
			int stepHeight, int stepWeight) {
		View rightViewWithIcon = LayoutInflater.from(this).inflate(
				R.layout.guide_text_layout, null);
		TextView rightTextView = (TextView) rightViewWithIcon
				.findViewById(R.id.stepLabel);
		rightTextView.setText(content);
		TextView stepIcon = (TextView) rightViewWithIcon
				.findViewById(R.id.stepIcon);
		// The width is five sixths of the screen width minus three avatarToEdge margins, and the
		// height scales the same base by stepWeight/stepHeight. With 600 px left after the
		// margins, the width is 500 and step 1's height is 600*390*5/6/633 = 308 under integer
		// division. Multiplying before dividing leaves the truncation to the final step.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				(AppData.DISPLAY_WIDTH - getResources().getDimensionPixelOffset(
						R.dimen.avatarToEdge) * 3)
						* 5 / 6,
				(AppData.DISPLAY_WIDTH - getResources().getDimensionPixelOffset(
						R.dimen.avatarToEdge) * 3)
						* stepWeight
						* 5 / 6 / stepHeight);
		// Uses the avatarToEdge dimension as the margin on all four sides.
		param.setMargins(getResources().getDimensionPixelOffset(
				R.dimen.avatarToEdge), getResources().getDimensionPixelOffset(
				R.dimen.avatarToEdge), getResources().getDimensionPixelOffset(
				R.dimen.avatarToEdge), getResources().getDimensionPixelOffset(
				R.dimen.avatarToEdge));
		stepIcon.setLayoutParams(param);
		stepIcon.setBackgroundResource(contentIcon);
		// The timeline wraps the inflated view for placement in its right column.
		return timeLineView.createRightView(this, rightViewWithIcon);
	}

	private TimeViewInfo buildStepInfo(String instruction, String content,
			int contentIcon, int stepHeight, int stepWeight) {
		TimeViewInfo info = new TimeViewInfo();
		info.middleView = buildMiddleView(instruction);
		info.rightView = buildRightView(content, contentIcon, stepHeight,
				stepWeight);
		return info;
	}

	private View buildMiddleView(String instruction) {
		View middleViewWithInstruction = LayoutInflater.from(this).inflate(
				R.layout.guide_instruction_layout, null);
		LetterImageView middleTextView = (LetterImageView) middleViewWithInstruction
				.findViewById(R.id.instructionLabel);
		middleTextView.setOval(true);
		middleTextView.setLetter(instruction);
		return timeLineView.createMiddleView(this, middleViewWithInstruction);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_huankuan_guide);
		setTitleRes(R.string.huankuan_guide);
		// The timeline is configured here, before the loop builds step views through its
		// createMiddleView and createRightView.
		timeLineView = (TimeLineView) findViewById(R.id.timeLineView);
		timeLineView.setWeight(1, 5);
		timeLineView.addMiddleRule(RelativeLayout.CENTER_HORIZONTAL);
		timeLineView.addRightRule(RelativeLayout.ALIGN_PARENT_LEFT);
		timeLineView.addRightRule(RelativeLayout.ALIGN_PARENT_TOP);
		ArrayList<TimeViewInfo> timeViewInfos = new ArrayList<TimeViewInfo>();
		// j always equals i, so the labels run from "1" to "4".
		int j = 0;
		for (int i = 0; i < steps.length; i++) {
			timeViewInfos.add(buildStepInfo(j + 1 + "", steps[i],
					stepIcons[i], stepHeights[i], stepWeights[i]));
			j++;
		}
		timeLineView.setTimeInfos(timeViewInfos);
	}
}
