/*
 * Opens the share screen from the help center and, for every share button, checks the chooser
 * intent that the click starts. The chooser wraps a send intent whose subject and text depend on
 * the button. Each table row holds the button id, the expected subject and the link that must
 * follow the share text after one space.
 */
package com.example.jindou.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.jindou.R;
import com.example.jindou.biz.setting.HelpCenterActivity;
import com.example.jindou.biz.user.ShareActivity;

import org.junit.Test;

/** Sharing the app, one button per platform. */
public class ShareTest extends MeSteps {

    @Test
    public void eachPlatformHandsTitleTextAndLinkToTheShare() {
        HelpCenterActivity help = start(HelpCenterActivity.class);
        click(help, R.id.shareLevelZero);
        ShareActivity share = follow(help, ShareActivity.class);
        String app = ShareActivity.downloadUrl, home = ShareActivity.homeUrl, title = ShareActivity.shareTitle;
        // Rows with a null subject expect no EXTRA_SUBJECT at all and the home link instead of the
        // download link; getStringExtra returns null for an absent extra, so assertEquals(null,
        // ...) holds then.
        Object[][] platforms = {{R.id.share_wechat, title, app}, {R.id.share_wechat_moments, title, app},
                {R.id.share_sina_wiebo, null, home}, {R.id.share_tencent_wiebo, null, home},
                {R.id.share_renren, null, home}, {R.id.share_qq, title, app}, {R.id.share_qqzone, title, app}};
        for (Object[] p : platforms) {
            click(share, (Integer) p[0]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own click started; a button that starts nothing yields null and fails the
            // assertNotNull.
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertNotNull(chooser);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(p[1], send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(ShareActivity.shareText + " " + p[2], send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
