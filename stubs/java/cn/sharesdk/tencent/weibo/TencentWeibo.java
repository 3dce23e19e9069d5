// Stand-in for ShareSDK's TencentWeibo platform class: only its NAME, which OnekeyShare.setPlatform takes.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
