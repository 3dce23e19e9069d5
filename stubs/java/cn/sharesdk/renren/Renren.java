// Stand-in for ShareSDK's Renren platform class: only its NAME, which OnekeyShare.setPlatform takes.
package cn.sharesdk.renren;

public class Renren {
	public static final String NAME = "Renren";
}
