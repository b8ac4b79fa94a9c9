package com.sybelia.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;
import com.sybelia.student.activity.welcome.WelcomeActivity;
import com.sybelia.stub.server.StubServer;
import com.sybelia.student.api.ConnectionServer;
import com.sybelia.student.application.AppManager;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.application.TBKTApplication;
import com.sybelia.student.set.activity.BookInfoFragment;
import com.sybelia.student.set.activity.GradeInfoFragment;
import com.sybelia.student.set.activity.YukeBookInfoFragment;
import com.sybelia.student.set.activity.YukeGradeInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server on this machine, a wait for the app's HTTP calls,
 * and the steps a user takes (type, click, follow to the next screen).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    private static final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();

    @Before
    public void startServer() {
        server = StubServer.start(0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the app's permissions (and on Android 13+ the media ones split from READ_EXTERNAL_STORAGE for an app targeting 28)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowCamera.clearCameraInfo(); // a camera a test gave the device (HostMedia) is not reset by Robolectric
        com.sybelia.launcher.Device.installSms(); // the device's SMS, as the host's
        // the router is set up once per JVM; its screens start from this test's application
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppTest.class.getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        System.setProperty("sybelia.config_url", server.url() + "/api/config/");
        System.setProperty("sybelia.api_url", server.url());
        System.setProperty("sybelia.old_api_url", server.url());
        ConnectionServer.BASE_URL = server.url(); // read once per class loader
        com.sybelia.student.util.Constant.httpStr = server.url(); // the same, copied by the old constants
        // the old screens' singletons hold the application of the test that made them
        for (Class<?> c : new Class<?>[] {PreferencesManager.class, TBKTApplication.class, AppManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // a test's screens stay open when it ends: the event buses' subscribers and the main thread's RecyclerView
        // prefetcher would keep each test's app, and the heap would grow test by test
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ((List<?>) ReflectionHelpers.getField(org.simple.eventbus.EventBus.getDefault(), "subscribers")).clear();
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(AppTest.class.getClassLoader(),
                "android.support.v7.widget.GapWorker"), "sGapWorker")).remove();
        // the textbook pickers' lists keep one adapter while a picker is resumed; a test's last picker never pauses
        for (Class<?> c : new Class<?>[] {BookInfoFragment.class, GradeInfoFragment.class,
                YukeBookInfoFragment.class, YukeGradeInfoFragment.class}) {
            ReflectionHelpers.setStaticField(c, "adapter", null);
        }
        // the FileProvider's paths are read once per JVM; this test's app has its own folders
        ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    @After
    public void stopServer() {
        server.stop();
        controllers.clear();
    }

    /**
     * Runs the main looper until it and the app's HTTP calls have been quiet for over half a
     * second (so the next click is not taken for a double click).
     */
    protected static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis(), quietSince = start;
        while (System.currentTimeMillis() - start < 15_000) {
            boolean busy = httpBusy() || !looper.isIdle();
            looper.idleFor(Duration.ofMillis(100));
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince >= 550) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** OkHttp 3 names its thread after the URL while it runs a call. */
    private static boolean httpBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String n = e.getKey().getName();   // a call running, or a dispatcher thread about to run one
            if (e.getKey().isAlive() && (n.startsWith("OkHttp http")
                    || n.equals("OkHttp Dispatcher") && e.getKey().getState() == Thread.State.RUNNABLE
                    || com.sybelia.launcher.Device.loopjCall(e.getValue()))) {
                return true;
            }
        }
        return false;
    }

    /** The activity started last, by any screen of the app, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity started last; the ones started before it are passed over. */
    protected static Intent lastStarted() {
        Intent last = null;
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            last = i;
        }
        return last;
    }

    protected static String startedClass(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Builds the activity that the app started last, with its intent; fails when another was started. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        assertEquals(expected.getName(), startedClass(intent));
        return open(expected, intent);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(c.get(), c);
        settle();
        return c.get();
    }

    /** The user comes back to an activity (made by open or follow) from the screen that was over it. */
    protected static void backTo(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        settle();
    }

    /** The shown view with that id (a hidden tab's view has the same ids), else the first one. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, int id) {
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v.getId() == id && v.isShown()) {
                return (V) v;
            }
        }
        return (V) activity.findViewById(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        view(activity, id).performClick();
        settle();
    }

    /** Clicks a view of the dialog shown last. */
    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    protected static void typeInDialog(int id, String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static SpUtils sp() {
        return SpUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /** From the splash to the login screen. */
    protected static LoginActivity openLogin() {
        open(WelcomeActivity.class, null);
        return follow(LoginActivity.class);
    }

    /** Logs in from the start: agrees to the privacy consent, or ticks it when it was agreed before. */
    protected static LoginActivity logIn(String phone, String password) {
        LoginActivity login = openLogin();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            clickInDialog(R.id.ok);
        } else {
            click(login, R.id.ai_xieyi_rl);
        }
        type(login, R.id.login_account, phone);
        type(login, R.id.login_pasw, password);
        click(login, R.id.login_btn);
        return login;
    }

    /** Logs the complete pupil in and opens the main screen's tab (bottom_first ... bottom_me). */
    protected static MainHnActivity mainTab(int tab) {
        logIn("13800000003", "111111");
        MainHnActivity main = follow(MainHnActivity.class);
        click(main, tab);
        return main;
    }

    /** A finger drags the list up past its last row (load more) or down past its first (refresh). */
    protected static void pull(RecyclerView list, boolean up) {
        list.scrollToPosition(up ? list.getAdapter().getItemCount() - 1 : 0);
        settle();
        View parent = (View) list.getParent();  // the refresh layout around the list, which watches the drag
        float x = list.getLeft() + list.getWidth() / 2f, y = list.getTop() + list.getHeight() / 2f;
        float d = (up ? -1 : 1) * list.getResources().getDisplayMetrics().density;
        float[] ys = {y, y + 20 * d, y + 160 * d, y + 160 * d};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], x, ys[i], 0);
            parent.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** A photo in the device's gallery (a 640x480 PNG), as a picker hands it back. */
    protected static Uri picture() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, "IMG_" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", f);
        return Uri.fromFile(f);
    }

    /** Logs a pupil of one identity in (password 111111) and builds the main screen it opens. */
    protected static MainHnActivity mainScreen(String phone) {
        logIn(phone, "111111");
        return follow(MainHnActivity.class);
    }

    /** The texts shown under a view, in order, one space apart. */
    protected static String texts(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        StringBuilder b = new StringBuilder();
        for (View v : all) {
            if (v instanceof TextView && v.isShown()) {
                b.append(((TextView) v).getText()).append(' ');
            }
        }
        return b.toString();
    }

    /** Picks one row in each column of the option picker shown last, then confirms. */
    protected static void pickOptions(int... rows) {
        List<View> lists = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), lists);
        View confirm = null;
        for (View v : lists) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                confirm = v;
            }
        }
        int column = 0;
        for (View v : lists) {
            if (v instanceof ListView) {
                ListView list = (ListView) v;
                list.performItemClick(null, rows[column], rows[column]);
                column++;
            }
        }
        confirm.performClick();
        settle();
    }

    /** The old login (set.activity.LoginActivity, started as the host starts it) with an old account; returns the login screen. */
    protected static com.sybelia.student.set.activity.LoginActivity oldLogIn(String phone, String password) {
        com.sybelia.student.set.activity.LoginActivity login = open(com.sybelia.student.set.activity.LoginActivity.class, null);
        type(login, R.id.login_account, phone);
        type(login, R.id.login_pasw, password);
        click(login, R.id.login_btn);
        return login;
    }

    /** Logs an old account in (password 111111) and builds the old main screen it opens. */
    protected static com.sybelia.student.activity.MainActivity oldMain(String phone) {
        oldLogIn(phone, "111111");
        return follow(com.sybelia.student.activity.MainActivity.class);
    }

    /** Taps the shown text as a finger would: its list row (item click), else the nearest clickable view holding it. */
    protected static void clickText(Activity activity, String text) {
        for (int tries = 0; tries < 10 && !texts(activity.getWindow().getDecorView()).contains(text); tries++) {
            settle(); // a list still loading on a busy machine
        }
        View root = activity.getWindow().getDecorView();
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels); // the list rows are laid out, as on the screen
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
                    if (c.getParent() instanceof android.widget.AbsListView) {
                        android.widget.AbsListView list = (android.widget.AbsListView) c.getParent();
                        int row = list.getPositionForView(c);
                        if (!c.isClickable() && list.performItemClick(c, row, list.getItemIdAtPosition(row))) {
                            settle();
                            return;
                        }
                    }
                    if (c.isClickable()) {
                        c.performClick();
                        settle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no shown text " + text + " in: " + texts(root));
    }

    /** Picks a row of a list (its item click), shown or scrolled away. */
    protected static void pickRow(Activity activity, int listId, int row) {
        android.widget.AbsListView list = view(activity, listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        settle();
    }

    /** The screen that was started for a result has finished: its result reaches the screen that asked. */
    protected static void returnResult(Activity from, Activity to) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE ...) of the AlertDialog shown last. */
    protected static void answerDialog(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
