// Stand-in for ShareSDK's QQ platform class: only its NAME, which OnekeyShare.setPlatform takes.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
