/*
 * Help screen whose rows open other screens; the clear-cache row opens a dialog handled by
 * ClearCacheClickListener. The update row starts a version check, and its response arrives in
 * doSucess. doSucess stores forceUpdate and upgradeUrl for UpdateClickListener and offers an
 * upgrade dialog when the server's version is newer. onResume shows the update tip only for a
 * logged-in user whose session reports a newer version, and isNewerVersion does the comparison for
 * both paths.
 */
package com.example.jindou.biz.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.jindou.R;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.biz.login.model.UserSession;
import com.example.jindou.biz.user.ShareActivity;
import com.example.jindou.citypicker.DialogHelper;
import com.example.jindou.http.AppUpdateApi;
import com.itl.base.BaseApplication;
import com.itl.lib.ui.LoadingDialog;
import com.itl.lib.ui.ToastManager;
import com.itl.lib.util.DataUtils;
import com.itl.lib.http.entity.ITLResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class HelpCenterActivity extends CommBizBaseActivity {

	/**
	 * Server's ISMUST value; UpdateClickListener ends the process on cancel when it equals "true".
	 */
	String forceUpdate;
	/**
	 * Address handed to the download service when the upgrade is accepted.
	 */
	String upgradeUrl;

	@ViewInject(R.id.updateTipView)
	private TextView updateTipView;

	@OnClick(R.id.aboutLevelZero)
	public void aboutClick(View v) {
		startActivity(new Intent(this, AboutUsActivity.class));
	}

	@OnClick(R.id.clearLevelZero)
	public void clearCache(View v) {
		showClearCacheDialog();
	}

	@Override
	public boolean doSucess(ITLResponse response, String url) {
		// Closes the loading dialog opened by updateClick.
		LoadingDialog.getInstance().dismissLoading();
		// Only the first entry of the main_data list is read.
		Map<String, Object> data = (Map) DataUtils.getMapList(
				(Map) DataUtils.getValue(response.getResult(), "main_data")).get(0);
		forceUpdate = (String) data.get("ISMUST");
		upgradeUrl = (String) data.get("UPHTTPURL");
		String upgradeItems = (String) data.get("UPITEMS");
		String version = (String) data.get("UPVERSION");
		// Both strings must be non-empty, because isNewerVersion parses every dot-separated part
		// as an integer.
		if (!DataUtils.isEmpty(getVersionName()) && !DataUtils.isEmpty(version)) {
			if (isNewerVersion(getVersionName(), version))
				DialogHelper.getInstance().showMessageWithFlag(this, "升级提示",
						upgradeItems + "", true, new UpdateClickListener(this));
			else {
				ToastManager.getInstance().showToast(this, "已是最新版本");
			}
		}

		return super.doSucess(response, url);
	}

	@OnClick(R.id.feedbackLevelZero)
	public void feedBackOnClick(View v) {
		startActivity(new Intent(this, FeedBackActivity.class));
	}

	@OnClick(R.id.huongzhurenLevelZero)
	public void gowuClick(View v) {
		startActivity(new Intent(this, HelpQuestActivity.class));
	}

	@OnClick(R.id.huankuanLevelZero)
	public void huankuanClick(View v) {
		startActivity(new Intent(this, HuankuanGuideActivity.class));
	}

	@OnClick(R.id.kefuLevelZero)
	public void kefuClick(View v) {
		startActivity(new Intent(this, CustomServiceActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_help_center);
		ViewUtils.inject(this);
		setTitleRes(R.string.help_center);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BaseApplication.getContext().isLogin()) {
			String latestVersion = UserSession.getInstance().getLatestVersion();
			// Recomputed on every resume, so the tip follows login and session changes made on
			// other screens.
			if (!isNewerVersion(getVersionName(), latestVersion)) {
				updateTipView.setVisibility(View.INVISIBLE);
			} else {
				updateTipView.setVisibility(View.VISIBLE);
			}
		} else {
			updateTipView.setVisibility(View.INVISIBLE);
		}
	}

	@OnClick(R.id.shareLevelZero)
	public void shareOnClick(View v) {
		startActivity(new Intent(this, ShareActivity.class));
	}

	/**
	 * 新版本比旧版本新返回true
	 */
	public static boolean isNewerVersion(String oldVersion, String newVersion) {
		// Compares the versions part by part as numbers, and the first part that differs decides.
		// Examples: old 1.9 and new 1.10 give true; old 1.2 and new 1.2.1 give true; old 1.2 and
		// new 1.2.0 give false; old 1.2.1 and new 1.2 give false. A part that is not an integer
		// throws NumberFormatException.
		boolean result = false;
		String[] oldVersionString = oldVersion.split("\\.");
		String[] newVersionString = newVersion.split("\\.");
		int s = Math.min(oldVersionString.length, newVersionString.length);
		for (int i = 0; i < s; i++) {
			if (Integer.parseInt(newVersionString[i]) > Integer
					.parseInt(oldVersionString[i])) {
				result = true;
				break;
			} else if (Integer.parseInt(newVersionString[i]) < Integer
					.parseInt(oldVersionString[i])) {
				return false;
			}
		}
		// Reached with result false only when no shared part differed; the loop stops at the first
		// extra part above zero.
		for (int i = s; i < newVersionString.length && !result; i++) {
			result = Integer.parseInt(newVersionString[i]) > 0;
		}
		return result;
	}

	@OnClick(R.id.updateLevelZero)
	public void updateClick(View v) {
		LoadingDialog.getInstance().showLoading(this);
		AppUpdateApi.checkLatestVersion(getVersionName(), this);

	}

	/**
	 * 显示清除缓存对话框
	 */
	private void showClearCacheDialog() {
		// Both dialog buttons share one listener, which tells them apart by view id.
		View dialogContent = LayoutInflater.from(this).inflate(
				R.layout.dialog_clear_cache, null);
		TextView clearCacheTv = (TextView) dialogContent
				.findViewById(R.id.clearCacheTv);
		TextView closeWarmTv = (TextView) dialogContent
				.findViewById(R.id.closeWarmTv);
		ClearCacheClickListener listener = new ClearCacheClickListener(this);
		clearCacheTv.setOnClickListener(listener);
		closeWarmTv.setOnClickListener(listener);
		LoadingDialog.getInstance().showDialog(this, dialogContent);
	}

	/**
	 * Description:获取版本号
	 */
	public String getVersionName() {
		PackageManager packageManager;
		// Stays empty if the package lookup fails, and doSucess then skips the comparison.
		String versionName = "";
		try {
			packageManager = this.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
