// Stand-in for ShareSDK's SinaWeibo platform class: only its NAME, which OnekeyShare.setPlatform takes.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
