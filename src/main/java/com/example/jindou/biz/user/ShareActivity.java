/*
 * Shows seven share targets. On a tap, it builds a ShareSDK OnekeyShare for that one platform with
 * the app's title, text, links and logo, then opens it. onCreate initialises the SDK, injects the
 * menu views and makes this activity the click listener of all seven menus. onClick forwards the
 * tapped id to share, which picks the content set by the same id. The static strings supply the
 * content for every platform.
 */
package com.example.jindou.biz.user;

import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.jindou.R;
import com.example.jindou.biz.ShareImageHelper;
import com.example.jindou.base.CommBizBaseActivity;
import com.example.jindou.widget.HomeMenuView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShareActivity extends CommBizBaseActivity implements View.OnClickListener {

	/**
	 * These are public, static and not final, so other code can replace the shared content; each
	 * platform case reads them at click time.
	 */
	public static String downloadUrl = "http://www.app.example/download/app.do";
	public static String shareTitle = "示例应用，国内首家大学生一站式信用服务平台";
	public static String shareText = "凭学生证、身份证即可办理,支持全网商家,只需商品链接即可产品分期，还可以借钱花,支持0元首付,轻松还款无压力!详情见官网:http://www.app.example";
	public static String shareComment = "示例应用，分期购物，还能借钱花，方便快捷值得信赖！";
	public static String homeUrl = "http://www.app.example";
	public static String logoUrl = "http://www.app.example/images/apk_logo.png";

	@ViewInject(R.id.share_wechat)
	private HomeMenuView wechatMenu;

	@ViewInject(R.id.share_wechat_moments)
	private HomeMenuView wechatMomentsMenu;

	@ViewInject(R.id.share_sina_wiebo)
	private HomeMenuView sinaWeiboMenu;

	@ViewInject(R.id.share_tencent_wiebo)
	private HomeMenuView tencentWeiboMenu;

	@ViewInject(R.id.share_renren)
	private HomeMenuView renrenMenu;

	@ViewInject(R.id.share_qq)
	private HomeMenuView qqMenu;

	@ViewInject(R.id.share_qqzone)
	private HomeMenuView qzoneMenu;

	/**
	 * A new OnekeyShare is built on each call, with the common settings first and then the fields
	 * chosen by id. An id with no case builds the object but never shows it.
	 */
	private void share(boolean sso, int id) {

		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getResources().getString(R.string.app_name));
		// Every call from onClick passes false, so setSilent always receives false here.
		oks.setSilent(sso);
		oks.setShareFromQQAuthSupport(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		switch (id) {
		case R.id.share_wechat:// 微信
			oks.setTitle(shareTitle);
			oks.setText(shareText);
			oks.setUrl(downloadUrl);
			// The Wechat, WechatMoments and QQ cases attach a local picture path from
			// ShareImageHelper.saveSharePic, which is called on each tap.
			oks.setImagePath(ShareImageHelper.saveSharePic(this));
			oks.setPlatform(Wechat.NAME);

			// 启动分享GUI
			oks.show(this);
			break;
		case R.id.share_wechat_moments:// 微信朋友圈
			oks.setTitle(shareTitle);
			oks.setText(shareText);
			oks.setUrl(downloadUrl);
			oks.setImagePath(ShareImageHelper.saveSharePic(this));
			oks.setPlatform(WechatMoments.NAME);

			// 启动分享GUI
			oks.show(this);
			break;
		// The SinaWeibo, TencentWeibo and Renren cases link to homeUrl and attach the remote
		// logoUrl instead of downloadUrl and a local picture.
		case R.id.share_sina_wiebo:// 新浪微博
			oks.setUrl(homeUrl);
			oks.setText(shareText);
			oks.setImageUrl(logoUrl);
			oks.setPlatform(SinaWeibo.NAME);

			// 启动分享GUI
			oks.show(this);
			break;
		case R.id.share_tencent_wiebo:// 腾讯微博
			oks.setText(shareText);
			oks.setUrl(homeUrl);
			oks.setImageUrl(logoUrl);
			oks.setPlatform(TencentWeibo.NAME);
			oks.setShareFromQQAuthSupport(false);

			// 启动分享GUI
			oks.show(this);
			break;
		case R.id.share_renren:// 人人网
			oks.setComment(shareComment);
			oks.setUrl(homeUrl);
			oks.setText(shareText);
			oks.setImageUrl(logoUrl);
			oks.setPlatform(Renren.NAME);

			// 启动分享GUI
			oks.show(this);
			break;
		case R.id.share_qq:// QQ
			oks.setTitle(shareTitle);
			// QQ carries both the remote logoUrl and a local image path; QZone carries only the
			// remote logo, plus a site name and site URL.
			oks.setTitleUrl(downloadUrl);
			oks.setText(shareText);
			oks.setImageUrl(logoUrl);
			oks.setImagePath(ShareImageHelper.saveSharePic(this));
			oks.setPlatform(QQ.NAME);

			// 启动分享GUI
			oks.show(this);
			break;
		case R.id.share_qqzone:// qq空间
			oks.setTitle(shareTitle);
			oks.setTitleUrl(downloadUrl);
			oks.setText(shareText);
			oks.setSite(shareTitle);
			oks.setSiteUrl(downloadUrl);
			oks.setImageUrl(logoUrl);
			oks.setPlatform(QZone.NAME);

			// 启动分享GUI
			oks.show(this);
			break;
		}

	}

	/**
	 * Must run after ViewUtils.inject, since the menu fields stay null until injection fills them.
	 */
	public void bindMenuClickListeners() {
		wechatMenu.setOnClickListener(this);
		wechatMomentsMenu.setOnClickListener(this);
		sinaWeiboMenu.setOnClickListener(this);
		tencentWeiboMenu.setOnClickListener(this);
		renrenMenu.setOnClickListener(this);
		qqMenu.setOnClickListener(this);
		qzoneMenu.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Each handled id goes to share unchanged with sso false; any other id is ignored.
		int id = view.getId();
		switch (id) {
		case R.id.share_wechat:
			share(false, R.id.share_wechat);
			break;
		case R.id.share_wechat_moments:
			share(false, R.id.share_wechat_moments);
			break;
		case R.id.share_sina_wiebo:
			share(false, R.id.share_sina_wiebo);
			break;
		case R.id.share_tencent_wiebo:
			share(false, R.id.share_tencent_wiebo);
			break;
		case R.id.share_renren:
			share(false, R.id.share_renren);
			break;
		case R.id.share_qq:
			share(false, R.id.share_qq);
			break;
		case R.id.share_qqzone:
			share(false, R.id.share_qqzone);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK is initialised before the listeners are bound, so a share started by the first
		// tap finds it ready.
		ShareSDK.initSDK(this);
		setContentLayout(R.layout.activity_share);
		ViewUtils.inject(this);
		setTitleRes(R.string.share);
		bindMenuClickListeners();
	}
}
