// Stand-in for ShareSDK's QZone platform class: only its NAME, which OnekeyShare.setPlatform takes.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
