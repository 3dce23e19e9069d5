/*
 * Sends the push receiver's broadcasts the way the push service would, while no screen of the app
 * is running, and checks which activity opens. broadcast puts an action code and one extra on an
 * intent bound to the app's package. It then idles the main looper so the receiver has run before
 * the checks. Action 10001 opens GuideViewPagerActivity in a new task, unless ActivityManager
 * reports a running task of the app. Action 10002 opens nothing.
 */
package com.example.jindou.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.jindou.AppTest;
import com.example.jindou.GuideViewPagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The push service's broadcasts, received while the app is not running. */
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(int action, String key, String value) {
        // setPackage makes the broadcast explicit, so only this app's receivers get it.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.jindou").setPackage(app.getPackageName())
                .putExtra("action", action).putExtra(key, value));
        // Receivers run on the main looper; idling it delivers the broadcast before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageOpensTheGuideAndClientIdOpensNothing() {
        broadcast(10001, "taskid", "t1");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideViewPagerActivity.class.getName(), opened.getComponent().getClassName());
        // Masking checks that NEW_TASK is set whatever other flags come with it. Starting an
        // activity from a receiver's context requires this flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        broadcast(10002, "clientid", "c1");
        // getNextStartedActivity removes what it returns, so null here means the 10002 broadcast
        // started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // while a screen of the app is running, a message opens nothing
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A task whose top and base are the app's guide screen makes the app count as running.
        // Robolectric hands setTasks' list to getRunningTasks.
        task.topActivity = task.baseActivity = new ComponentName(app, GuideViewPagerActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        broadcast(10001, "taskid", "t2");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
