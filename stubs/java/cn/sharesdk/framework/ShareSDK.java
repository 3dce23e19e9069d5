// Stand-in for ShareSDK's ShareSDK entry class. Sharing here goes through Android's own ACTION_SEND
// chooser (see OnekeyShare), which needs no set-up, so initSDK has nothing to prepare.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, while ShareSDK's initSDK initializes the SDK before sharing.
	 */
	public static void initSDK(Context context) {
	}
}
