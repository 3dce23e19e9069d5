// Stand-in for ShareSDK's OnekeyShareTheme: the look of the share dialog; OnekeyShare keeps it.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
