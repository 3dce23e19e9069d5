// Stand-in for ShareSDK's OnekeyShare: collects what is to be shared, and show(Context) hands the
// title, text and link to Android's ACTION_SEND chooser. Values that plain-text ACTION_SEND cannot
// carry (images, platform, site, ...) are dropped.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String notificationTitle;
	private String title;
	private String text;
	private String url;
	private String titleUrl;

	public void setNotification(int icon, String title) {
		notificationTitle = title;
	}

	public void setSilent(boolean silent) {
	}

	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * The platform is ignored here, while OnekeyShare's setPlatform shares straight to that
	 * platform without its platform list.
	 */
	public void setPlatform(String platform) {
	}

	/** The link is the url, or the title url when no url was set; it follows the text. */
	public void show(Context context) {
		String link = url != null ? url : titleUrl;
		String body = text == null ? "" : text;
		if (link != null) {
			body = body.length() == 0 ? link : body + " " + link;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(send, notificationTitle));
	}
}
