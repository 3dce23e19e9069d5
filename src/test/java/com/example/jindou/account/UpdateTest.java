/*
 * Checks the help centre's update row, comparing the installed version that installVersion sets
 * before each screen start with the latest version the backend stub reports. When a newer version
 * exists, a dialog offers it, and its confirm button starts DownLoadService. The test then runs
 * that service by hand and pumps the main looper itself, reading the download notification's
 * progress until the install intent appears. The stub's apkLength field changes how large a
 * package it serves.
 */
package com.example.jindou.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.example.jindou.AppTest;
import com.example.jindou.R;
import com.example.jindou.biz.setting.DownLoadService;
import com.example.jindou.biz.setting.HelpCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The help centre's update row, the download through DownLoadService, the install. */
public class UpdateTest extends AppTest {

    @Test
    public void belowTheMinimumVersionCancelExitsTheApp() {
        installVersion("0.9");
        HelpCenterActivity help = start(HelpCenterActivity.class);
        click(help, R.id.updateLevelZero);
        Dialog dialog = awaitUpdateOffer();
        // The cancel tap runs inside exitAsked, and the value exitAsked captures must be 0.
        assertEquals(Integer.valueOf(0), exitAsked(dialog.findViewById(R.id.view_dialog_button_cancel)::performClick));
    }

    @Test
    public void currentVersionSaysSoNewerOneDownloadsAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installVersion("1.3.0");
        HelpCenterActivity help = start(HelpCenterActivity.class);
        click(help, R.id.updateLevelZero);
        // When the installed version equals the latest one, only a toast appears and no offer.
        awaitToast("已是最新版本");

        installVersion("1.0");
        click(help, R.id.updateLevelZero);
        Dialog dialog = awaitUpdateOffer();
        assertEquals("升级提示", text(dialog.getWindow().getDecorView(), R.id.view_dialog_head));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.view_dialog_msg).contains("新增账单还款计划查看"));
        assertTrue(dialog.findViewById(R.id.view_dialog_button_ok).performClick());
        // The confirm tap only queues the service intent. The service does not run until it is
        // built below.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());

        // called straight, so the download's callbacks wait for the loop below (the controller would run them all)
        Robolectric.buildService(DownLoadService.class, service).create().get().onStartCommand(service, 0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // progress keeps the highest value seen. It starts at -1, so a notification that never
        // appears fails the check against 100.
        int progress = -1;
        Intent install;
        // The loop gives up after ten seconds of wall time. Each round runs one main-looper task,
        // or sleeps 10 ms when the looper is idle so that work posted from elsewhere has time to
        // arrive. It repeats until the install activity is started.
        long end = System.currentTimeMillis() + 10000;
        while ((install = shadowOf(app).getNextStartedActivity()) == null) {
            assertTrue("no install", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // Each round, the notification's content view is applied into a throwaway FrameLayout
            // so that the progress bar it would show can be read.
            Notification shown = shadowOf(notifications).getNotification(20);
            if (shown != null) {                               // what the notification shows now
                FrameLayout bar = new FrameLayout(app);
                bar.addView(shown.contentView.apply(app, bar));
                progress = Math.max(progress, ((ProgressBar) bar.findViewById(R.id.progressProgressBar)).getProgress());
            }
        }
        assertEquals(100, progress);
        File apk = new File(Environment.getExternalStorageDirectory(), "JinDou/jindou.apk");
        // The file must hold the body the stub served for version 1.3.0, at the fixed path under
        // external storage that the install intent also points to.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("app package, version 1.3.0"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // a package of under a hundred bytes downloads and installs as well
        backend.apkLength = 1;
        click(help, R.id.updateLevelZero);
        assertTrue(awaitUpdateOffer().findViewById(R.id.view_dialog_button_ok).performClick());
        Intent again = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownLoadService.class, again).create().get().onStartCommand(again, 0, 1);
        // Waiting for the next started activity is enough here. The install then points at the
        // same file, which now holds the small download of under 100 bytes.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(apk.length() < 100);
    }

    @Test
    public void versionWithFewerPartsIsOfferedTheUpdate() {
        installVersion("1");                                    // the backend's latest is 1.3.0
        HelpCenterActivity help = start(HelpCenterActivity.class);
        click(help, R.id.updateLevelZero);
        awaitUpdateOffer();
    }

    @Test
    public void helpCentreTipsAnUpdateOnlyWhenOneExists() {
        logIn();                                                // the login reply gives the latest, 1.3.0
        installVersion("1.0");
        // The tip is VISIBLE when the installed version is older than the latest one from the
        // login reply, and INVISIBLE rather than GONE when the two are equal.
        assertEquals(View.VISIBLE, start(HelpCenterActivity.class).findViewById(R.id.updateTipView).getVisibility());
        installVersion("1.3.0");
        assertEquals(View.INVISIBLE, start(HelpCenterActivity.class).findViewById(R.id.updateTipView).getVisibility());
    }
}
