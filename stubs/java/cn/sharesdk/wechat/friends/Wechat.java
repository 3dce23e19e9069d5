// Stand-in for ShareSDK's Wechat platform class: only its NAME, which OnekeyShare.setPlatform takes.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
