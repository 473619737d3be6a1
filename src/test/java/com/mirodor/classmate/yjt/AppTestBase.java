/*
 * Shared setup for Robolectric UI tests of the app. Before each test it starts a StubServer, puts
 * its base address in the yjt.server system property, swaps in a newly built SessionManager and
 * moves the HttpUtils click time far into the past; after each test it stops the server.
 * Subclasses drive screens with login and loginAndChooseClass, which only start work. They then
 * call waitFor, which runs the main looper until a condition holds. png renders an activity to a
 * file and pull fakes a finger drag.
 */
package com.mirodor.classmate.yjt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mirodor.classmate.stub.StubServer;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts a fresh stand-in server for each test, points the app at it and gives a new session. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * Assigned in startServer and stopped in stopServer; subclasses read its URLs and change its
     * state.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // Set in @Before, so it is in place before any test code builds an activity.
        System.setProperty("yjt.server", server.base());
        // setAccessible lets this work even if the no-arg constructor is not public; the new
        // object replaces the static instance field, dropping any session an earlier test left in
        // it.
        Constructor<SessionManager> ctor = SessionManager.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, ctor.newInstance());
        // Long.MIN_VALUE / 2 puts the last click about 4.6e18 ms in the past, and any current
        // millisecond count minus it still fits in a long; subtracting Long.MIN_VALUE itself would
        // overflow to a negative number.
        Field lastClick = HttpUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, Long.MIN_VALUE / 2);
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, even a failed one, so each test gets its own server.
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked only after the condition, so the condition is always tested at
        // least once.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs tasks posted to the main thread before the condition reads any view state.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Gives background threads real time to finish between polls.
            Thread.sleep(20);
        }
    }

    /** Types the account and password into the login screen and taps login. */
    protected static LoginActivity login(String account, String password) {
        // setup() takes the activity through create, start and resume, so its views exist.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText accountView = (EditText) activity.findViewById(R.id.login_account);
        accountView.setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        // The result of the click is not awaited here; loginAndChooseClass waits for it.
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    /** Logs in as teacher1 through the login screen and picks class c1, leaving the session filled. */
    protected static LoginActivity loginAndChooseClass() throws InterruptedException {
        final LoginActivity activity = login("teacher1", "123456");
        final ListView classes = (ListView) activity.findViewById(R.id.login_class_list);
        // Either outcome ends the wait: the class list shown, or the activity finishing with no
        // list to pick from.
        waitFor(() -> classes.getVisibility() == View.VISIBLE || activity.isFinishing());
        if (!activity.isFinishing()) {
            // Picks the row at position 0.
            classes.performItemClick(null, 0, 0);
        }
        return activity;
    }

    /** Writes a PNG of the activity's screen to target/<name>.png. */
    protected static File png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 480 by 800 pixel frame whatever the views ask for, matching the
        // bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File file = new File("target/" + name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Drags the view down by a finger, as a pull-to-refresh pull, and lets go. */
    protected static void pull(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down at y 10, moves to 40, 60 and 700, then up at 700: a 690-pixel downward drag at x
        // 100.
        int[] ys = {10, 40, 60, 700, 700};
        for (int i = 0; i < ys.length; i++) {
            // Index 0 gives ACTION_DOWN, the last index (4) gives ACTION_UP, and indexes 1 to 3
            // give ACTION_MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the same down time, event times are 50 ms apart, and no meta keys
            // are set.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, action, 100, ys[i], 0));
        }
    }
}
