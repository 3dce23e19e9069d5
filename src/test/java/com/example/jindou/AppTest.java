/*
 * The base class for the tests. Before each test it starts a backend and points ApiConfig.BASE_URL
 * and UrlConfig.imageHead at it, and afterwards it stops the backend and closes the shared
 * spinner. Replies are handled off the main thread, so the await helpers run the main looper
 * repeatedly until the expected state shows or ten seconds pass. start, started and follow chain
 * activities by their intents, and exitAsked traps System.exit so the test run goes on.
 */
package com.example.jindou;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jindou.biz.login.LoginActivity;
import com.example.jindou.config.UrlConfig;
import com.itl.base.BaseApplication;
import com.itl.lib.config.ApiConfig;
import com.itl.lib.ui.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Base of the tests: a stand-in backend per test, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * These fit FormValidator's shoujiH_11 and loginPwd patterns.
     */
    protected static final String MOBILE = "13800000000";
    protected static final String PASSWORD = "abc123";

    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start(0);
        // Set before any activity starts, so every request made during the test goes to this
        // backend.
        ApiConfig.BASE_URL = UrlConfig.imageHead = backend.baseUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
        LoadingDialog.getInstance().dismiss(); // the spinner is one for the whole app: none is left up for the next test
    }

    /** Runs the main looper until the condition holds (the backend's reply has landed). */
    protected static void idleUntil(BooleanSupplier condition) {
        // A ten-second deadline. The condition is checked after each idle, so one that already
        // holds costs a single pass of the looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once the deadline passes. Otherwise it sleeps 20 ms so that
            // work on other threads can post its result.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles until a toast with this text shows. */
    protected static void awaitToast(String text) {
        // String.valueOf keeps a null latest-toast text from throwing in the comparison.
        idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The class name is set on the intent so the activity receives an explicit component.
        // setup then runs the lifecycle through to a resumed, visible activity.
        ActivityController<T> controller = Robolectric.buildActivity(type,
                intent.setClassName("com.example.jindou", type.getName()));
        return controller.setup().get();
    }

    /** The activity that `from` started last, which must be of the given type. */
    protected static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // can be checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // The started class name is the assertion message, so a wrong target shows what was
        // actually started.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Opens the started activity of that type, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        // performClick returns false when no click listener ran, which fails the test.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** The page on top of the main screen's current tab. */
    protected static android.support.v4.app.Fragment topPage(Activity main) {
        try {
            // Reads FragmentControlerActivity's private fragmentStack field by reflection and
            // takes its last element as the page on top.
            java.lang.reflect.Field stack = com.example.jindou.base.FragmentControlerActivity.class
                    .getDeclaredField("fragmentStack");
            stack.setAccessible(true);
            java.util.List<?> pages = (java.util.List<?>) stack.get(main);
            return (android.support.v4.app.Fragment) pages.get(pages.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles until the image view shows a picture of this colour (the app decodes pictures as RGB_565). */
    protected static void awaitPicture(ImageView view, int colour) {
        idleUntil(() -> {
            Drawable d = view.getDrawable();
            if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
                return false;
            }
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            // Compares the centre pixel channel by channel, with a tolerance of 12. RGB_565 keeps
            // 5 bits of red and blue and 6 of green, so a decoded channel can be off by up to 7.
            // For example, red 100 keeps 12 of 32 steps and comes back as 99.
            return Math.abs(Color.red(c) - Color.red(colour)) < 12 && Math.abs(Color.green(c) - Color.green(colour)) < 12
                    && Math.abs(Color.blue(c) - Color.blue(colour)) < 12;
        });
    }

    /** Idles until the image view shows the backend's picture at this path (e.g. "images/x.png"). */
    protected static void awaitPicture(ImageView view, String path) {
        try {
            // Reads the expected picture from stubs/server, relative to the working directory, and
            // takes its top-left pixel as the colour. The check then expects the centre of the
            // shown picture to have that colour.
            byte[] png = Files.readAllBytes(Paths.get("stubs/server", path));
            awaitPicture(view, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes the installed app report this version name, which the version checks send. */
    protected static void installVersion(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the name into Robolectric's package record, so the PackageManager hands it to the
        // app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }

    /** Idles until the update offer (the dialog with an OK button) shows, and returns it. */
    protected static Dialog awaitUpdateOffer() {
        // The OK button tells the update offer apart from other dialogs, such as the loading
        // spinner.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_button_ok) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** What System.exit(status) was asked for, instead of ending the test's JVM. */
    private static final class ExitAsked extends SecurityException {
        final int status;

        ExitAsked(int status) {
            this.status = status;
        }
    }

    /** Runs the action; the status it asked System.exit for (the JVM goes on), or null if it asked none. */
    protected static Integer exitAsked(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // Allows every permission except exit. checkExit throws ExitAsked out of System.exit,
        // carrying the status, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // ExitAsked is a SecurityException, the kind that System.exit lets propagate when
                // the manager refuses.
                throw new ExitAsked(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (ExitAsked exit) {
            return exit.status;
        } finally {
            // Restores the previous manager even when the action throws something else.
            System.setSecurityManager(before);
        }
    }

    /** Logs in as the seeded student through the login screen. */
    protected void logIn() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.account, MOBILE);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.loginButton);
        // Waits on BaseApplication's in-memory login flag rather than on a change of screen.
        idleUntil(() -> BaseApplication.getContext().isLogin());
    }
}
