/*
 * Plays the phone and its user for the app under Robolectric: run() launches the manifest's
 * launcher activity, then reads steps one per line from a file or standard input, does each with
 * step(), lets the app settle and prints the screen. Device keeps its own back stack of activity
 * controllers. follow() opens the screens and services the app started and closes those it
 * finished, while open(), push() and close() drive lifecycles, launch modes and results. Views are
 * found by id name or shown text across roots(). A bad step raises Oops and the run continues; an
 * app exception on any thread raises Crash and ends it.
 */
package com.sybelia.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sybelia.student.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.TreeSet;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device (not a unit test; run by {@link Launcher}): launches the manifest's MAIN/LAUNCHER
 * activity in Robolectric, takes a person's steps one a line and prints the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = HostMedia.Recorder.class)
public class Device {
    /**
     * run()'s shutdown hook stays silent while the EXITING property is set, so an end of the
     * process with it set is not reported as the app's System.exit.
     */
    static final String STEPS_PROPERTY = "launcher.steps", EXITING = "launcher.exiting";

    /** Ends the run after an app crash (the launcher exits with 1). */
    public static final class Crash extends RuntimeException { Crash(String m) { super(m); } }

    /** A step that could not be done (unknown view, bad syntax): reported, the run goes on. */
    static final class Oops extends RuntimeException { Oops(String m) { super(m); } }

    /**
     * One screen on Device's back stack. requestCode is -1 for a plain start, as launch() passes.
     * The resumed and stopped flags let pause, stop and restart be called only when the state
     * allows. resumed starts true because setup() in push() resumes the activity.
     */
    static final class Entry {
        ActivityController<? extends Activity> c;
        Intent intent;
        int requestCode;
        boolean resumed = true, stopped;
        Activity act() { return c.get(); }
    }

    /**
     * Bottom first: top() is the last entry.
     */
    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    /**
     * The shadow of the first activity pushed, kept for the whole run; drainStarted() reads the
     * starts of every screen through it.
     */
    private ShadowActivity anyShadow;
    private ShadowLooper looper;
    /**
     * Written by the default uncaught-exception handler on whichever thread failed, and read on
     * the main thread by checkCrash(), hence volatile.
     */
    private volatile Throwable bgCrash;
    private int toastsSeen, logsSeen, listNo;
    /** A screen outside the app (gallery, camera) that a screen of the app waits on for a result. */
    private Activity waiting;
    /**
     * The intent the app started that outside screen with; the result step answers it through
     * receiveResult on waiting.
     */
    private Intent waitingFor;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        looper = shadowOf(Looper.getMainLooper());
        // An exception on a background thread is only recorded here; the next checkCrash() in
        // settle() or wait turns it into a crash report.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> bgCrash = e);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (System.getProperty(EXITING) == null) System.out.println("!! the app ended the process (System.exit)");
        }));
        String file = System.getProperty(STEPS_PROPERTY);
        if (file == null) System.out.println("(steps from standard input, one a line; quit ends)");
        InputStream in = file == null ? System.in : new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        // the host shows the router's warnings, e.g. a route the app asks for that no table holds
        com.alibaba.android.arouter.launcher.ARouter.openLog();
        // the person using the device allows what the app asks for
        // (on Android 13+ an app targeting 28 holds the media permissions split from READ_EXTERNAL_STORAGE with it)
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO);
        // the device's shared storage is mounted (pictures, recordings)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // the host's media player: every sound and video the app opens plays for a second
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // its camcorder and microphone (HostMedia)
        HostMedia.install();
        // its SMS service
        installSms();
        try {
            launch();
            // The clock moves one second before the first printout, so delayed work posted by the
            // first screen runs first.
            settle(1000);
            printScreen();
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped without being echoed, so a
                // steps file can carry notes.
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (line.equals("quit")) break;
                try {
                    // Each step tells how far to move the clock, and settle() then runs until the
                    // app is quiet.
                    long advance = step(line);
                    settle(advance);
                } catch (Oops o) {
                    System.out.println("?? " + o.getMessage());
                    settle(0);
                }
                printScreen();
            }
        } catch (Crash c) {
            throw c;
        } catch (Throwable t) {
            crash(t);
        }
    }

    // ------------------------------------------------------------------ steps

    /** Runs one step; returns how far to advance the clock afterwards (ms). */
    private long step(String line) throws Exception {
        // The line splits into the command, the whole rest, and w, the rest's first word plus its
        // remainder: 'type name Tom Lee' gives cmd type, w[0] name and w[1] 'Tom Lee'.
        String[] p = line.split("\\s+", 2);
        String cmd = p[0], rest = p.length > 1 ? p[1] : "";
        String[] w = rest.isEmpty() ? new String[0] : rest.split("\\s+", 2);
        switch (cmd) {
            case "show": return 0;
            case "type": {
                if (w.length == 0) throw new Oops("usage: type <id> <text>");
                View v = byId(roots(), w[0]);
                // a field without an id is named by its hint
                for (View r : roots()) if (v == null) v = find(r, x -> x instanceof EditText && x.isShown() && w[0].contentEquals(String.valueOf(((EditText) x).getHint())));
                if (!(v instanceof EditText)) throw new Oops("no text field #" + w[0]);
                // Focus moves to the field first, as a finger on it would, so focus listeners run
                // before the text changes; 'type name' with no text clears the field.
                v.requestFocus();
                ((EditText) v).setText(w.length > 1 ? w[1] : "");
                return 1000;
            }
            case "click": {
                // The whole rest is the id or text, so a text with spaces needs no quoting.
                if (rest.isEmpty()) throw new Oops("usage: click <id-or-text>");
                click(roots(), rest);
                return 1000;
            }
            case "hold": {
                // a finger held on the view for the seconds given (press-and-hold recording), then lifted
                String[] q = rest.split("\\s+");
                View v = byId(roots(), q[0]);
                if (v == null) throw new Oops(rest.isEmpty() ? "usage: hold <id> [seconds]" : "no view with id " + q[0]);
                // 'hold rec 2.5' holds for 2500 ms; with no seconds given the press lasts 3000 ms.
                long ms = (long) (q.length > 1 ? num(q[1]) * 1000 : 3000);
                touch(v, MotionEvent.ACTION_DOWN);
                looper.idleFor(Duration.ofMillis(ms));   // the device's clock and the wall clock both see the press last
                Thread.sleep(ms);
                touch(v, MotionEvent.ACTION_UP);
                return 1000;
            }
            case "check": {
                View v = byId(roots(), rest);
                if (!(v instanceof CompoundButton)) throw new Oops("no check box #" + rest);
                // tap() toggles the box through performClick and refuses a disabled one.
                tap(v);
                return 1000;
            }
            case "pick": {
                if (w.length == 0) throw new Oops("usage: pick [<id>|@<list>] <row>");
                String[] q = rest.split("\\s+");
                // The last word is the row and a word before it names the list: 'pick 2' is row 2
                // of the first list, 'pick @2 0' is row 0 of the second list printed.
                pick(list(q.length > 1 ? q[0] : null), (int) num(q[q.length - 1]));
                return 1000;
            }
            case "pull": {
                String[] q = rest.split("\\s+");
                // 'up' drags toward the list's end (load more) and 'down' from its top (refresh);
                // a second word chooses the list.
                if (!q[0].equals("up") && !q[0].equals("down")) throw new Oops("usage: pull up|down [<id>|@<list>]");
                pull(list(q.length > 1 ? q[1] : null), q[0].equals("up"));
                return 1000;
            }
            case "swipe": {
                String[] q = rest.split("\\s+");
                if (q.length < 2 || (!q[0].equals("left") && !q[0].equals("right")))
                    throw new Oops("usage: swipe left|right [<id>|@<list>] <row> [<button>]");
                // With three words, the second names a list only when it is not all digits: 'swipe
                // left 2 1' is row 2, button 1, while 'swipe left @1 2' is row 2 of list @1. Four
                // words always include a list.
                boolean hasList = q.length > 3 || (q.length == 3 && !q[1].matches("\\d+"));
                swipe(list(hasList ? q[1] : null), (int) num(q[hasList ? 2 : 1]), q[0].equals("left"),
                        q.length > (hasList ? 3 : 2) ? (int) num(q[q.length - 1]) : -1);
                return 1000;
            }
            case "dialog": {
                Dialog d = topDialog();
                if (d == null) throw new Oops("no dialog is showing");
                // Only positive, negative and neutral name buttons; any other text becomes 0 and
                // is clicked as an id or text inside the top dialog's window.
                int which = rest.equals("positive") ? DialogInterface.BUTTON_POSITIVE : rest.equals("negative")
                        ? DialogInterface.BUTTON_NEGATIVE : rest.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : 0;
                View b = null;
                if (which != 0) {
                    // getButton is looked up by reflection because Dialog itself has none; a
                    // dialog class without it leaves b null and the step fails.
                    try { b = (View) d.getClass().getMethod("getButton", int.class).invoke(d, which); } catch (NoSuchMethodException ignored) { }
                    if (b == null || !b.isShown()) throw new Oops("the dialog has no " + rest + " button");
                    tap(b);
                } else click(Collections.singletonList(d.getWindow().getDecorView()), rest);
                return 1000;
            }
            case "back": {
                Dialog d = topDialog();
                PopupWindow pw = popup();
                if (pw != null && d == null && pw.isFocusable()) { pw.dismiss(); return 1000; }   // a popup that takes no focus gets no keys
                // Dialog and Activity both implement Window.Callback, so the key goes to the top
                // dialog when one shows, else to the top activity.
                Window.Callback to = d != null ? d : top() != null ? top().act() : null;
                if (to == null) throw new Oops("no activity");
                to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));   // the key goes through onKeyDown
                to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return 1000;
            }
            case "wait": {
                // the clock of the main looper and the wall clock (timers, recorders) both move on
                long ms = rest.isEmpty() ? 1000 : (long) (num(rest) * 1000), end = System.nanoTime() / 1_000_000 + ms;
                while (System.nanoTime() / 1_000_000 < end) {
                    looper.idleFor(Duration.ofMillis(50));
                    checkCrash();
                    // Screens started during the wait are opened as they appear, not only once the
                    // wait ends.
                    follow();
                    try { Thread.sleep(50); } catch (InterruptedException e) { break; }
                }
                return 0;
            }
            case "restart": {
                // Entries close from the top down; drainStarted() then drops the starts they
                // recorded while closing, so follow() does not reopen them.
                for (int i = stack.size() - 1; i >= 0; i--) close(stack.remove(i));
                drainStarted();
                launch();
                return 1000;
            }
            case "start": {
                if (w.length == 0) throw new Oops("usage: start <fully.qualified.Activity> [key=value ...]");
                Intent intent = new Intent().setClassName(app.getPackageName(), w[0]);
                if (w.length > 1) for (String kv : w[1].split("\\s+")) {
                    int eq = kv.indexOf('=');
                    if (eq < 0) throw new Oops("extra without '=': " + kv);
                    String k = kv.substring(0, eq), v = kv.substring(eq + 1);
                    // Each extra is key=value: 'n=int:3' puts an int and 'n=3' a String. int: and
                    // long: values go through num() and are truncated, so 'int:2.7' gives 2. list:
                    // splits at commas into an ArrayList of strings, and from: copies a value from
                    // the screen on top. Extras split at whitespace, so a value cannot hold a
                    // space.
                    if (v.startsWith("int:")) intent.putExtra(k, (int) num(v.substring(4)));
                    else if (v.startsWith("long:")) intent.putExtra(k, (long) num(v.substring(5)));
                    else if (v.startsWith("bool:")) intent.putExtra(k, Boolean.parseBoolean(v.substring(5)));
                    else if (v.startsWith("from:")) intent.putExtra(k, fromTop(v.substring(5)));
                    else if (v.startsWith("list:")) intent.putStringArrayListExtra(k, new ArrayList<>(java.util.Arrays.asList(v.substring(5).split(","))));
                    else intent.putExtra(k, v);
                }
                // Services go through the application and are created by follow(); an activity
                // starts from the top screen, or from the application with FLAG_ACTIVITY_NEW_TASK
                // when no screen is open, as Android requires outside an activity.
                if (isService(w[0])) app.startService(intent); // a declared service
                else if (top() != null) top().act().startActivity(intent);
                else app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return 1000;
            }
            case "push": {
                // the push channel (Getui's cloud) hands the device a transmitted message for the app
                if (rest.isEmpty()) throw new Oops("usage: push <message text>");
                // The text is handed over as UTF-8 bytes under the payload extra.
                com.igexin.sdk.PushManager.deliver(app, new Intent().putExtra(com.igexin.sdk.GTIntentService.EXTRA_PAYLOAD,
                        rest.getBytes(StandardCharsets.UTF_8)));
                return 1000;
            }
            case "sms": {
                // the network hands the device a text from a sender
                if (w.length < 2) throw new Oops("usage: sms <from> <text>");
                sms(app, w[0], w[1]);
                return 1000;
            }
            case "result": {
                // waiting is set by open() when the app asked for a result from an intent that
                // none of its activities takes.
                if (waiting == null) throw new Oops("no screen of the app waits for a result from outside it");
                if (!rest.matches("picture|video|cancel")) throw new Oops("usage: result picture|video|cancel");
                Activity a = waiting;
                waiting = null;
                // Each answer writes a new file to shared storage and passes it as a file: Uri;
                // cancel sends RESULT_CANCELED with no data.
                Intent data = rest.equals("cancel") ? null : new Intent().setData(android.net.Uri.fromFile(rest.equals("video") ? video() : picture()));
                System.out.println("  (answered " + waitingFor.getAction() + (data == null ? " with cancel)" : " with " + data.getData() + ")"));
                // receiveResult runs the waiting activity's onActivityResult with the intent it
                // started.
                shadowOf(a).receiveResult(waitingFor, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                return 1000;
            }
            case "js": {
                if (w.length == 0) throw new Oops("usage: js [<name>.]<method> [argument]");
                js(w[0], w.length > 1 ? w[1] : null);
                return 1000;
            }
            default: throw new Oops("unknown step '" + cmd + "' (steps: type click hold check pick pull swipe dialog back wait show restart start push sms js result quit)");
        }
    }

    /**
     * A mistyped number becomes an Oops, so the step is reported instead of ending the run.
     */
    private static double num(String s) {
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { throw new Oops("not a number: " + s); }
    }

    private void tap(View v) {
        // A disabled view refuses the tap; performClick runs the click listener without any touch
        // events.
        if (!v.isEnabled()) throw new Oops(kind(v) + idPart(idName(v)) + " is disabled");
        v.performClick();
    }

    /** Clicks the view with that id name, else the first shown view with that text (exact, then contained). */
    private void click(List<View> roots, String what) {
        // Lookup order is the id name first, then two passes over the text, exact and then
        // contained. Each pass tries the roots top first, so a dialog's button wins over the same
        // text on the screen beneath.
        View v = byId(roots, what);
        if (v != null) { tap(v); return; }
        for (int pass = 0; pass < 2; pass++) {
            final boolean exact = pass == 0;
            for (View r : roots) {
                View t = find(r, x -> x instanceof TextView && matches(((TextView) x).getText(), what, exact));
                if (t != null) {
                    View c = t;
                    // The tap goes to the nearest clickable ancestor; meeting a list on the way
                    // means the text sits in a row, so the row is handled instead.
                    while (!c.isClickable() && c.getParent() instanceof View) {
                        View p = (View) c.getParent();  // a text in a list row: the row is what gets the tap
                        if (p instanceof AbsListView) { pick(p, ((AbsListView) p).getPositionForView(c)); return; }
                        if (p instanceof RecyclerView) { clickNear(t, c); return; }
                        c = p;
                    }
                    // With no clickable ancestor, the text view itself gets performClick.
                    tap(c.isClickable() ? c : t);
                    return;
                }
                // a link inside a text (ClickableSpan), as a finger on that word would hit it
                View s = find(r, x -> x instanceof TextView && span((TextView) x, what, exact) != null);
                if (s != null) { span((TextView) s, what, exact).onClick(s); return; }
            }
        }
        throw new Oops("no view with id or text '" + what + "'");
    }

    /**
     * The text is trimmed before comparing and a null text never matches; a contained match of
     * 'ok' also hits 'look'.
     */
    private static boolean matches(CharSequence text, String what, boolean exact) {
        if (text == null) return false;
        String t = text.toString().trim();
        return exact ? t.equals(what) : t.contains(what);
    }

    /**
     * Only the characters each ClickableSpan covers are compared, so a step can name a link's
     * words inside a longer sentence.
     */
    private static ClickableSpan span(TextView tv, String what, boolean exact) {
        if (!(tv.getText() instanceof Spanned)) return null;
        Spanned s = (Spanned) tv.getText();
        for (ClickableSpan c : s.getSpans(0, s.length(), ClickableSpan.class)) {
            if (matches(s.subSequence(s.getSpanStart(c), s.getSpanEnd(c)), what, exact)) return c;
        }
        return null;
    }

    /**
     * Rows are checked against the adapter's count. For a ListView with header views, getAdapter()
     * is the wrapping adapter, so headers count as rows: in XListView row 0 is its header and row
     * 1 the first item.
     */
    private void pick(View list, int row) {
        if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            if (av.getAdapter() == null || row < 0 || row >= av.getAdapter().getCount()) throw new Oops("no row " + row);
            // Adapter views that are not AbsListView, such as a Spinner, only change their
            // selection.
            if (!(av instanceof AbsListView)) { av.setSelection(row); return; }
            View rv = av.getChildAt(row - av.getFirstVisiblePosition());
            // A row off screen is built fresh by the adapter, outside the list.
            if (rv == null) rv = av.getAdapter().getView(row, null, av);
            // performItemClick returns false when the list has no item listener; then a listening
            // part of the row gets the tap.
            if (!av.performItemClick(rv, row, av.getAdapter().getItemId(row))) clickInside(rv);
        } else {
            RecyclerView rv = (RecyclerView) list;
            if (rv.getAdapter() == null || row < 0 || row >= rv.getAdapter().getItemCount()) throw new Oops("no row " + row);
            // The row is scrolled to and laid out so its view holder exists; a row still not
            // placed fails the step.
            rv.scrollToPosition(row);
            layout(rv);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(row);
            if (h == null) throw new Oops("row " + row + " is not laid out");
            clickInside(h.itemView);
        }
    }

    /** The person's photo in the device's gallery: a 640x480 PNG (a sky with a sun) in the public Pictures folder. */
    /** A 5-second clip of the gallery (Movies), as a camera would have left it. */
    private java.io.File video() throws java.io.IOException {
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        java.io.File f = new java.io.File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        // 32 bytes of box headers and brand fields plus 640 × 1024 = 655360 zero bytes of mdat
        // payload; the first box's size is 24, and mdat's size counts its own 8-byte header.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(32 + 640 * 1024);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isomiso2".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8 + 640 * 1024).put("mdat".getBytes(StandardCharsets.US_ASCII));
        java.nio.file.Files.write(f.toPath(), b.array());
        // The 5000 ms duration is registered with Robolectric's metadata retriever for this path,
        // and it is what the app reads back for the clip's length.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(f.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        return f;
    }

    /**
     * A one-finger event at the view's centre, in the view's own coordinates, sent straight to the
     * view rather than through its window, with down time and event time both set to now.
     */
    private void touch(View v, int action) {
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private java.io.File picture() throws java.io.IOException {
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A millisecond timestamp in the name gives each answer its own file.
        java.io.File f = new java.io.File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = im.createGraphics();
        g.setColor(new java.awt.Color(0x87CEEB));
        g.fillRect(0, 0, 640, 480);
        g.setColor(java.awt.Color.ORANGE);
        g.fillOval(400, 60, 120, 120);
        g.dispose();
        javax.imageio.ImageIO.write(im, "png", f);
        return f;
    }

    /** The list named by id or @number, or the first list on the screen. */
    private View list(String which) {
        View list = null;
        // @n counts from 1 in the order lists() gives, the order the printout numbers them; 'pick
        // @3 0' on a screen with two lists fails.
        if (which != null && which.startsWith("@")) {
            int n = (int) num(which.substring(1));
            List<View> ls = lists();
            if (n >= 1 && n <= ls.size()) list = ls.get(n - 1);
        } else if (which != null) list = byId(roots(), which);
        else for (View r : roots()) if ((list = find(r, v -> v instanceof AdapterView || v instanceof RecyclerView)) != null) break;
        if (list == null) throw new Oops("no list" + (which != null ? " " + which : " on the screen"));
        return list;
    }

    /** A finger scrolls the list to its end (up) or top (down), then drags it 160 dp further: load more, or refresh. */
    private void pull(View list, boolean up) {
        // n is the row count, 0 for a RecyclerView with no adapter; the list jumps to its last row
        // (up) or first (down) before the drag.
        int n = list instanceof RecyclerView ? (((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount())
                : ((AdapterView<?>) list).getCount();
        if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(up ? Math.max(0, n - 1) : 0);
        else ((AdapterView<?>) list).setSelection(up ? Math.max(0, n - 1) : 0);
        // 50 ms on the looper lets the scroll and layout requests run before positions are read.
        looper.idleFor(Duration.ofMillis(50));
        layout(list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Coordinates are in window terms and the events go to the root view, so every view on the
        // way sees the drag through normal dispatch.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() / 2f, d = app.getResources().getDisplayMetrics().density;
        View root = list.getRootView();
        long t0 = android.os.SystemClock.uptimeMillis();
        // DOWN at the centre, MOVE at 20 dp and at 160 dp, UP at 160 dp, each 20 ms apart. At
        // density 3 the finger travels 60 px, then 420 px more. An XListView given these moves
        // grows its header by 33 + 233 = 266 px, past its 60 dp (180 px) refresh height.
        float[] ys = {y, y + (up ? -20 : 20) * d, y + (up ? -160 : 160) * d};
        for (int i = 0; i <= 3; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 3 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t0, t0 + 20 * i, action, x, ys[Math.min(i, 2)], 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * A finger drags a row of a list 160 dp sideways (left opens a swipe menu, right closes it); with a
     * button number, it then taps that one of the buttons the drag revealed in the row.
     */
    private void swipe(View list, int row, boolean left, int button) {
        // Only AbsListView lists can be swiped; row is an adapter position checked against the
        // count.
        AbsListView lv = (AbsListView) list;
        if (lv.getAdapter() == null || row < 0 || row >= lv.getAdapter().getCount()) throw new Oops("no row " + row);
        lv.setSelection(row);
        looper.idleFor(Duration.ofMillis(50));
        layout(list);
        View rv = lv.getChildAt(row - lv.getFirstVisiblePosition());
        // Listening views in the row before the drag; those present only after it are the buttons
        // the swipe revealed, numbered depth first. With 1 listener before and 3 after, buttons 0
        // and 1 exist.
        List<View> before = new ArrayList<>();
        collectClickable(rv, before);
        int[] at = new int[2];
        rv.getLocationInWindow(at);
        float x = at[0] + rv.getWidth() / 2f, y = at[1] + rv.getHeight() / 2f, d = app.getResources().getDisplayMetrics().density;
        // The same four events as pull(), sideways: a left swipe ends 160 dp left of the row's
        // centre.
        float[] xs = {x, x + (left ? -20 : 20) * d, x + (left ? -160 : 160) * d};
        long t0 = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 3; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 3 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t0, t0 + 20 * i, action, xs[Math.min(i, 2)], y, 0);
            list.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        if (button < 0) return;
        looper.idleFor(Duration.ofMillis(50));
        layout(list);
        // The row view is fetched again after layout, because the list may have rebound its
        // children.
        rv = lv.getChildAt(row - lv.getFirstVisiblePosition());
        List<View> after = new ArrayList<>();
        collectClickable(rv, after);
        after.removeAll(before);
        if (button >= after.size()) throw new Oops("the swipe revealed " + after.size() + " button(s) in row " + row);
        tap(after.get(button));
    }

    /**
     * Depth first, parent before children, over shown views only; a listener on a parent does not
     * stop its children from being collected.
     */
    private static void collectClickable(View v, List<View> out) {
        if (v == null || !v.isShown()) return;
        if (v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectClickable(((ViewGroup) v).getChildAt(i), out);
    }

    /** A text in a row: the listening part nearest it (the tile it labels), else the row's first. */
    private void clickNear(View text, View row) {
        // Walks up from the text toward the row and searches each ancestor's subtree, so the
        // listening view closest around the text is tapped; the row itself is left to
        // clickInside().
        for (View a = text; a != row; a = (View) a.getParent()) {
            View l = find(a, View::hasOnClickListeners);
            if (l != null) { tap(l); return; }
        }
        clickInside(row);
    }

    /** A row without an item listener: click the row, or the first part of it that listens (or its check box). */
    private void clickInside(View row) {
        // Order: the row's own listener, then its first listening descendant, then its first
        // enabled CompoundButton.
        View v = row.hasOnClickListeners() ? row : find(row, View::hasOnClickListeners);
        if (v == null) v = find(row, x -> x instanceof CompoundButton && x.isEnabled());
        if (v == null) throw new Oops("the row does not respond to clicks");
        tap(v);
    }

    /**
     * An extra taken from the screen on top: "key" is its intent's extra, "key.a.b" that extra's
     * getA().getB() (a bean the screen holds, handed on as the app's own screens hand it).
     */
    private java.io.Serializable fromTop(String path) throws Exception {
        // 'from:bean.user' takes extra bean from the top screen's intent and calls getUser() on
        // it, with each further part calling one more getter. A null on the way ends the loop and
        // is refused below, as is any value that is not Serializable.
        if (top() == null || top().act().getIntent().getExtras() == null) throw new Oops("no screen with extras on top");
        String[] parts = path.split("\\.");
        Object o = top().act().getIntent().getExtras().get(parts[0]);
        for (int i = 1; i < parts.length && o != null; i++) {
            o = o.getClass().getMethod("get" + Character.toUpperCase(parts[i].charAt(0)) + parts[i].substring(1)).invoke(o);
        }
        if (!(o instanceof java.io.Serializable)) throw new Oops("the screen on top has no extra " + path);
        return (java.io.Serializable) o;
    }

    private void js(String target, String arg) throws Exception {
        View web = null;
        // Only the top activity's window is searched for a WebView, not dialogs or popups.
        if (top() != null) web = find(top().act().getWindow().getDecorView(), v -> v instanceof WebView);
        if (web == null) throw new Oops("no WebView on this screen");
        // Everything before the last dot names the interface: 'getInfo' calls getInfo on
        // appobject, and 'bridge.getInfo' calls it on bridge.
        String name = target.contains(".") ? target.substring(0, target.lastIndexOf('.')) : "appobject";
        String method = target.substring(target.lastIndexOf('.') + 1);
        Object obj = ((ShadowWebView) Shadow.extract(web)).getJavascriptInterface(name);
        if (obj == null) throw new Oops("the WebView has no JavaScript interface '" + name + "'");
        for (Method m : obj.getClass().getMethods()) {
            if (!m.getName().equals(method)) continue;
            // a method of several parameters takes the argument split at commas (the last part keeps the rest;
            // missing parts are empty), an int parameter a number
            int n = m.getParameterCount();
            // There are n parts: 'abc,5' for (String, int) gives "abc" and 5. 'abc' alone leaves
            // the int part empty, so that overload does not fit and the next method of the name is
            // tried. A method with no parameters ignores the argument.
            String[] parts = java.util.Arrays.copyOf(n == 0 ? new String[0] : (arg == null ? "" : arg).split(",", n), n);
            Object[] args = new Object[n];
            boolean fits = true;
            for (int i = 0; i < n; i++) {
                Class<?> t = m.getParameterTypes()[i];
                String part = parts[i] == null ? "" : parts[i];
                if (t == String.class) args[i] = part;
                else if (t == int.class && part.trim().matches("-?\\d+")) args[i] = Integer.parseInt(part.trim());
                else fits = false;
            }
            if (!fits) continue;
            Object r;
            m.setAccessible(true);  // the bridge reaches the methods of a class the app did not make public
            try {
                r = m.invoke(obj, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // The WebView's Java bridge catches what the method throws and gives it to the page
                // as a JavaScript error; the app goes on.
                System.out.println("--- page gets: Error: Java exception was raised during method invocation (" + e.getCause() + ")");
                return;
            }
            // A non-void result is printed after '='.
            if (m.getReturnType() != void.class) System.out.println("  = " + r);
            return;
        }
        throw new Oops(name + " has no method " + method + "(String)");
    }

    // ------------------------------------------------------------------ running and following

    private void launch() throws Exception {
        // The first activity the package manager lists for MAIN/LAUNCHER in this package starts
        // the run, with requestCode -1.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        main.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
        System.out.println("→ launch " + found.get(0).activityInfo.name);
        push(main, -1);
    }

    /** Runs the main looper (clock moved by advanceMs) until it and the HTTP calls stay quiet for 600 ms. */
    private void settle(long advanceMs) {
        // The clock jumps once by advanceMs; after that each round moves it 50 ms and sleeps 50
        // ms, so background threads also get wall time.
        looper.idleFor(Duration.ofMillis(advanceMs));
        checkCrash();
        long start = System.nanoTime() / 1_000_000, quietSince = start;
        while (true) {
            // The non-short-circuit | runs every check each round. follow() must still open
            // screens, and pagesLoaded(), frame() and videos() must still fire their callbacks
            // when an earlier check already reports busy.
            boolean busy = follow() | httpBusy() | !looper.isIdle() | pagesLoaded() | frame() | videos();
            looper.idleFor(Duration.ofMillis(50));
            checkCrash();
            long now = System.nanoTime() / 1_000_000;
            // Any busy round restarts the quiet period; 600 ms of quiet wall time, roughly a dozen
            // rounds, ends the settle, and 10 s ends it in any case.
            if (busy) quietSince = now;
            else if (now - quietSince >= 600) return;
            if (now - start > 10_000) { System.out.println("(still busy after 10 s)"); return; }
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /**
     * The screen's part of a drawn frame: each view runs its scroll animation (a ViewPager going to
     * the picked tab's page), as a device's drawing calls computeScroll; true while one moves.
     */
    private boolean frame() {
        // settle() counts a moving scroll as busy, so it waits until a page-change animation has
        // reached its end.
        if (top() == null) return false;
        boolean moved = false;
        HostMedia.showSurfaces(top().act().getWindow().getDecorView());
        HostMedia.playVideos(top().act().getWindow().getDecorView());
        for (View v : all(top().act().getWindow().getDecorView())) {
            int x = v.getScrollX(), y = v.getScrollY();
            v.computeScroll();
            moved |= x != v.getScrollX() || y != v.getScrollY();
        }
        return moved;
    }

    /**
     * The browser engine's part: a page the app asked a WebView to load has finished loading, so its
     * WebViewClient hears onPageStarted and onPageFinished (Robolectric's WebView loads nothing).
     */
    private boolean pagesLoaded() {
        if (top() == null) return false;
        boolean any = false;
        for (View v : all(top().act().getWindow().getDecorView())) {
            if (!(v instanceof WebView)) continue;
            ShadowWebView s = Shadow.extract(v);
            String url = s.getLastLoadedUrl();
            // The last URL reported is kept as a tag on the WebView, so each new URL fires the two
            // callbacks once. The key is an app resource id because setTag(int, Object) accepts
            // only those.
            if (url == null || url.equals(v.getTag(R.id.base_content))) continue;
            v.setTag(R.id.base_content, url);
            android.webkit.WebViewClient client = s.getWebViewClient();
            if (client != null) {
                client.onPageStarted((WebView) v, url, null);
                client.onPageFinished((WebView) v, url);
            }
            any = true;
        }
        return any;
    }

    /**
     * Weak keys let VideoViews of destroyed screens be collected; the value is the wall-clock
     * millisecond playback was first seen.
     */
    private final java.util.Map<View, Long> playingSince = new java.util.WeakHashMap<>();

    /**
     * The video player's part: a video the app set on a VideoView is ready at once (its
     * OnPreparedListener) and, once started, plays for a second (then its OnCompletionListener).
     */
    private boolean videos() {
        if (top() == null) return false;
        boolean any = false;
        for (View v : all(top().act().getWindow().getDecorView())) {
            if (!(v instanceof android.widget.VideoView)) continue;
            android.widget.VideoView video = (android.widget.VideoView) v;
            org.robolectric.shadows.ShadowVideoView s = Shadow.extract(v);
            Object set = s.getVideoURIString() != null ? s.getVideoURIString() : ReflectionHelpers.getField(v, "mUri");  // setVideoURI(uri, headers) is not shadowed
            if (set == null) continue;
            String uri = set.toString();
            // A URI not yet recorded in the view's tag gets onPrepared once, with a fresh
            // MediaPlayer; a view with no such listener is checked again each round.
            if (!uri.equals(v.getTag(R.id.base_content)) && s.getOnPreparedListener() != null) {
                v.setTag(R.id.base_content, uri);
                s.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
                any = true;
            } else if (video.isPlaying()) {
                long now = System.nanoTime() / 1_000_000;
                playingSince.putIfAbsent(v, now);
                // After a second of wall time playing, the video is paused and onCompletion runs;
                // the entry is removed, so a restart plays another second.
                if (now - playingSince.get(v) >= 1000) {
                    playingSince.remove(v);
                    video.pause();
                    if (s.getOnCompletionListener() != null) s.getOnCompletionListener().onCompletion(new android.media.MediaPlayer());
                }
                any = true;
            }
        }
        return any;
    }

    /**
     * A pre-order list of v and every descendant, hidden ones included, unlike find().
     */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** An OkHttp call is running: OkHttp 3 names its thread "OkHttp <url>" while it runs a call. */
    private static boolean httpBusy() {
        // A live thread named 'OkHttp http…' (a call in progress), the OkHttp Dispatcher while
        // RUNNABLE, or any thread inside loopj's AsyncHttpRequest counts as busy;
        // getAllStackTraces supplies both the names and the stacks.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            String n = t.getName();
            if (t.isAlive() && (n.startsWith("OkHttp http") || n.equals("OkHttp Dispatcher") && t.getState() == Thread.State.RUNNABLE)) return true;
            if (t.isAlive() && loopjCall(e.getValue())) return true;
        }
        return false;
    }

    /** The device's SMS service, as a phone has it (the texts the app sends are kept by Robolectric's SmsManager); call at the start of a run or test. */
    public static void installSms() {
        // ISms.Default answers each call with a default value; asBinder is overridden so the
        // service manager holds a non-null binder under "isms".
        org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
                new com.android.internal.telephony.ISms.Default() {
                    @Override public android.os.IBinder asBinder() { return new android.os.Binder(); }
                });
    }

    /** An incoming text: the SMS_RECEIVED broadcast with its PDU (GSM SMS-DELIVER) for the sender and text. */
    public static void sms(android.content.Context context, String from, String text) {
        com.android.internal.telephony.gsm.SmsMessage.SubmitPdu p =
                com.android.internal.telephony.gsm.SmsMessage.getDeliverPdu(null, from, text, System.currentTimeMillis());
        byte[] pdu = new byte[p.encodedMessage.length + 1];   // no service centre address: its length 0 first
        System.arraycopy(p.encodedMessage, 0, pdu, 1, p.encodedMessage.length);
        // An ordered broadcast carrying the pdus array and the 3gpp format, the extras a receiver
        // of SMS_RECEIVED reads.
        context.sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"), null);
    }

    /** A call of the old screens' HTTP client (loopj) is running on one of its pool threads. */
    public static boolean loopjCall(StackTraceElement[] stack) {
        for (StackTraceElement f : stack) if (f.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")) return true;
        return false;
    }

    private void checkCrash() {
        Throwable t = bgCrash;
        if (t != null) crash(t);
    }

    /**
     * Prints the exception and its cause chain, 12 frames for the top one and 8 for each cause,
     * stopping where getCause returns the exception itself; the thrown Crash ends run().
     */
    private void crash(Throwable t) {
        System.out.println("!! crash: " + t);
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            if (c != t) System.out.println("   caused by: " + c);
            StackTraceElement[] st = c.getStackTrace();
            for (int i = 0; i < Math.min(st.length, c == t ? 12 : 8); i++) System.out.println("     at " + st[i]);
        }
        System.out.flush();
        throw new Crash(String.valueOf(t));
    }

    /**
     * The startId given to each service start: 1 for the first, then counting up across all
     * services.
     */
    private int serviceStarts;

    /**
     * A class that cannot be loaded counts as not a service, so start treats the name as an
     * activity.
     */
    private static boolean isService(String className) {
        try {
            return android.app.Service.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes every start the screens recorded off the shadow's list, plain startActivity calls
     * included with requestCode -1. It then empties the application's list of the same starts, so
     * neither list shows them again.
     */
    private List<IntentForResult> drainStarted() {
        List<IntentForResult> list = new ArrayList<>();
        if (anyShadow == null) return list;
        // Each record goes to the front of the list, reversing the order in which the shadow hands
        // them out.
        for (IntentForResult r; (r = anyShadow.getNextStartedActivityForResult()) != null; ) list.add(0, r);
        while (shadowOf(app).getNextStartedActivity() != null) { /* same starts, other list */ }
        return list;
    }

    /** Starts what the app started (screens, and services, run at once), closes what it finished; true if anything changed. */
    @SuppressWarnings("unchecked")
    private boolean follow() {
        // Services are handled first, then new screens, then finished ones, so a screen started
        // and finished within one round is opened before it is closed.
        boolean changed = false;
        for (Intent sv; (sv = shadowOf(app).getNextStartedService()) != null; ) {
            changed = true;
            System.out.println("→ service " + sv.getComponent().getClassName() + " extras " + extras(sv));
            try {
                // Each started service is created and given onStartCommand at once, with flags 0
                // and the next startId.
                Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(sv.getComponent().getClassName()), sv)
                        .create().startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException e) {
                System.out.println("→ not started (no such service): " + sv.getComponent().getClassName());
            }
        }
        for (IntentForResult r : drainStarted()) { changed = true; open(r.intent, r.requestCode); }
        // Walks from the top, so a removal leaves the lower indexes valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.act().isFinishing()) continue;
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            Entry below = i > 0 ? stack.get(i - 1) : null;
            // Only a finishing top with a live screen below hands control back. It is paused, the
            // screen below is restarted if stopped, the result is delivered, and then the screen
            // below resumes, so onActivityResult comes before onResume as on the platform.
            if (wasTop && below != null && !below.act().isFinishing()) {
                if (e.resumed) { e.c.pause(); e.resumed = false; }
                if (below.stopped) { below.c.restart(); below.stopped = false; }
                // requestCode >= 0 means the screen was started for a result; the code and intent
                // it set with setResult go to the screen below.
                if (e.requestCode >= 0) {
                    ShadowActivity s = shadowOf(e.act());
                    shadowOf(below.act()).receiveResult(e.intent, s.getResultCode(), s.getResultIntent());
                }
                below.c.resume();
                below.resumed = true;
                System.out.println("← back to " + below.act().getClass().getName());
            } else System.out.println("← closed " + e.act().getClass().getName());
            close(e);
        }
        if (changed && stack.isEmpty()) System.out.println("← no activity is left (restart or quit)");
        return changed;
    }

    private void open(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        // An intent without a component is resolved through the package manager; one that resolves
        // to no class of this app, or to a non-Activity, is reported and not started.
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<?> cls = null;
        try { if (cn != null) cls = Class.forName(cn.getClassName()); } catch (ClassNotFoundException ignored) { }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            // a picker or camera the app waits on (not its permission requests, which the host grants up front)
            boolean waits = requestCode >= 0 && top() != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction());
            System.out.println("→ not started (no activity of this app takes it): " + (cn != null ? cn.flattenToShortString()
                    : intent.getAction() + " " + intent.getDataString()) + " extras " + extras(intent)
                    + (waits ? " (waits for a result: the step result answers)" : ""));
            // Only one outside screen can wait at a time; a newer one replaces the earlier.
            if (waits) {
                waiting = top().act();
                waitingFor = intent;
            }
            return;
        }
        System.out.println("→ started " + cls.getName() + " extras " + extras(intent) + (requestCode >= 0 ? " for result " + requestCode : ""));
        int mode = 0, flags = intent.getFlags();
        // If the activity info cannot be read, the mode stays 0, the standard mode.
        try { mode = app.getPackageManager().getActivityInfo(cn, 0).launchMode; } catch (Exception ignored) { }
        int idx = -1;
        // idx is the highest live instance of the class on the stack, or -1 if there is none.
        for (int i = 0; i < stack.size(); i++) if (stack.get(i).act().getClass() == cls && !stack.get(i).act().isFinishing()) idx = i;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // CLEAR_TASK finishes every entry and pushes a new one, and follow() closes the finished
        // ones later. An existing instance is reused for singleTask, singleInstance, CLEAR_TOP
        // with SINGLE_TOP, or SINGLE_TOP when it is on top. CLEAR_TOP alone finishes that instance
        // and all above and pushes a new one. With A, B, C on the stack, starting B with CLEAR_TOP
        // leaves A and a new B; with CLEAR_TOP|SINGLE_TOP, C is closed and the old B gets
        // onNewIntent.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : stack) e.act().finish();
        } else if (idx >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (clearTop && singleTop) || (idx == stack.size() - 1 && singleTop))) {
            for (int i = stack.size() - 1; i > idx; i--) close(stack.remove(i));
            Entry e = stack.get(idx);
            if (e.stopped) { e.c.restart(); e.stopped = false; }
            // The reused screen is restarted if stopped, gets onNewIntent, and is then resumed.
            e.c.newIntent(intent);
            if (!e.resumed) { e.c.resume(); e.resumed = true; }
            System.out.println("  (the existing " + cls.getSimpleName() + " got the intent)");
            return;
        } else if (idx >= 0 && clearTop) {
            for (int i = idx; i < stack.size(); i++) stack.get(i).act().finish();
        }
        push(intent, requestCode);
    }

    /**
     * Pauses the current top, builds and sets up the new activity (create through resume), and
     * only then stops the one beneath, the order Android uses when one screen covers another.
     */
    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) throws RuntimeException {
        Entry prev = top();
        if (prev != null && prev.resumed) { prev.c.pause(); prev.resumed = false; }
        Entry e = new Entry();
        e.intent = intent;
        e.requestCode = requestCode;
        try {
            e.c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException x) {
            throw new IllegalStateException(x);
        }
        stack.add(e);
        e.c.setup();
        if (anyShadow == null) anyShadow = shadowOf(e.act());
        if (prev != null && !prev.stopped) { prev.c.stop(); prev.stopped = true; }
    }

    /**
     * Brings an entry to destroyed from any state, skipping pause when it is not resumed and stop
     * when it is already stopped; the stack itself is left alone.
     */
    private void close(Entry e) {
        if (e.resumed) e.c.pause();
        if (!e.stopped) e.c.stop();
        e.resumed = false;
        e.stopped = true;
        e.c.destroy();
    }

    private Entry top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1); }

    // ------------------------------------------------------------------ views

    interface Test1 { boolean ok(View v); }

    /** First shown view (depth first) under root that passes the test. */
    private static View find(View root, Test1 t) {
        // Skips views that are INVISIBLE or GONE along with their whole subtree, and ViewPager
        // pages not on screen; the test runs on a parent before its children, so the outermost
        // match wins.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (t.ok(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (offPage(g, g.getChildAt(i))) continue;
                View f = find(g.getChildAt(i), t);
                if (f != null) return f;
            }
        }
        return null;
    }

    private View byId(List<View> roots, String name) {
        // Roots are tried in roots() order, so an id in the top dialog hides the same id on the
        // screen below.
        for (View r : roots) { View v = find(r, x -> name.equals(idName(x))); if (v != null) return v; }
        return null;
    }

    /** What the person sees, top first: showing dialogs (latest first), a popup, the activity. */
    private List<View> roots() {
        // Dialogs are added newest first, then only the latest popup, then the top activity's
        // window.
        List<View> roots = new ArrayList<>();
        List<Dialog> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0; i--) roots.add(ds.get(i).getWindow().getDecorView());
        PopupWindow pw = popup();
        if (pw != null) roots.add(pw.getContentView());
        if (top() != null) roots.add(top().act().getWindow().getDecorView());
        return roots;
    }

    private Dialog dialogOf(View root) {
        for (Dialog d : dialogs()) if (d.getWindow().getDecorView() == root) return d;
        return null;
    }

    /** The lists on the screen, numbered @1, @2... in the printed order (activity, popup, dialogs). */
    private List<View> lists() {
        List<View> all = new ArrayList<>(), roots = roots();
        // Roots are walked from the activity up, in the printout's order. The test adds each list
        // and returns false (add returns true), so find() never stops and visits every view.
        for (int i = roots.size() - 1; i >= 0; i--) find(roots.get(i), v -> (v instanceof AdapterView || v instanceof RecyclerView) && !all.add(v));
        return all;
    }

    private List<Dialog> dialogs() {
        List<Dialog> list = new ArrayList<>();
        // A dialog that the shadow lists more than once is kept once, compared by identity.
        java.util.IdentityHashMap<Dialog, Dialog> seen = new java.util.IdentityHashMap<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() || d.getWindow() == null || seen.put(d, d) != null) continue;
            Activity owner = activityOf(d.getContext());
            // Dialogs whose context belongs to another activity are left out; one built on a
            // non-activity context is kept.
            if (owner != null && (top() == null || owner != top().act())) continue;  // under another screen
            list.add(d);
        }
        return list;
    }

    private Dialog topDialog() {
        List<Dialog> ds = dialogs();
        return ds.isEmpty() ? null : ds.get(ds.size() - 1);
    }

    private PopupWindow popup() {
        // Only the latest popup window is considered; an older one still showing is not found.
        PopupWindow pw = shadowOf(app).getLatestPopupWindow();
        if (pw == null || !pw.isShowing() || pw.getContentView() == null) return null;
        Activity owner = activityOf(pw.getContentView().getContext());
        return owner == null || top() != null && owner == top().act() ? pw : null;
    }

    private static Activity activityOf(android.content.Context c) {
        // Unwraps ContextWrappers, such as a dialog's theme wrapper, until an Activity turns up;
        // the application context ends in a non-wrapper and gives null.
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** A page of a ViewPager that is not the one showing. */
    private static boolean offPage(ViewGroup g, View child) {
        boolean pager = false;
        // Any class whose own or inherited simple name is ViewPager counts as a pager, so
        // subclasses such as NoScrollViewPager count too.
        for (Class<?> c = g.getClass(); c != null; c = c.getSuperclass()) pager |= c.getSimpleName().equals("ViewPager");
        if (pager && child.getWidth() == 0) {
            // a page the host did not place (its WebView keeps no bounds): off unless it is the current item
            try {
                // ViewPager's LayoutParams hold the page's position in a field, compared here with
                // getCurrentItem(); any reflection failure counts the page as on screen.
                Object position = ReflectionHelpers.getField(child.getLayoutParams(), "position");
                return !position.equals(ReflectionHelpers.callInstanceMethod(g, "getCurrentItem"));
            } catch (RuntimeException e) {
                return false;
            }
        }
        // A laid-out page is off when it lies wholly left or right of the visible window. With
        // width 1080 and scrollX 1080 (item 1), a page at 0..1080 is off and one at 1080..2160
        // shows.
        return pager && g.getWidth() > 0 && (child.getRight() <= g.getScrollX() || child.getLeft() >= g.getScrollX() + g.getWidth());
    }

    static String idName(View v) {
        int id = v.getId();
        // Views without an id, and ids with no resource entry such as generated ones, have no
        // name.
        if (id == View.NO_ID || id == 0) return null;
        try { return v.getResources().getResourceEntryName(id); } catch (Exception e) { return null; }
    }

    private static void layout(View v) {
        // A view already laid out with no request pending keeps its layout; otherwise it is
        // measured exactly at its current size, or 1080×1920 when it has none, and laid out at its
        // current left and top.
        if (v.getWidth() > 0 && !v.isLayoutRequested()) return;
        int w = v.getWidth() > 0 ? v.getWidth() : 1080, h = v.getHeight() > 0 ? v.getHeight() : 1920;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + h);
    }

    // ------------------------------------------------------------------ printing

    private void printScreen() {
        // Prints a header with the top activity, then the roots from the activity up to the top
        // dialog. It then prints what came since the last printout: new toasts, the latest sent
        // SMS and router warnings.
        StringBuilder out = new StringBuilder();
        Entry t = top();
        out.append("=== ").append(t == null ? "(no activity)" : t.act().getClass().getName()).append('\n');
        List<View> roots = roots();
        // Reset so that @numbers start at 1 in each printout, matching lists().
        listNo = 0;
        for (int i = roots.size() - 1; i >= 0; i--) {
            View r = roots.get(i);
            Dialog d = dialogOf(r);
            if (d != null) out.append("--- dialog ").append(d.getClass().getName()).append('\n');
            else if (t == null || r != t.act().getWindow().getDecorView()) out.append("--- popup\n");
            dump(r, "  ", out);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            Object text = null;
            // The text is read from the toast shadow's field; failing that, the latest toast's
            // text is used for the last toast, else the texts of its custom view.
            try { text = ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text"); } catch (RuntimeException ignored) { }
            if (text == null && i == toasts.size() - 1) text = ShadowToast.getTextOfLatestToast();
            if (text == null && toasts.get(i).getView() != null) text = texts(toasts.get(i).getView());
            out.append("--- toast: ").append(text).append('\n');
        }
        toastsSeen = toasts.size();
        org.robolectric.shadows.ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
        if (sms.getLastSentTextMessageParams() != null) {
            out.append("--- sms to ").append(sms.getLastSentTextMessageParams().getDestinationAddress()).append(": ")
                    .append(sms.getLastSentTextMessageParams().getText()).append('\n');
            // Cleared after printing, so a message shows once; only the latest send since the last
            // printout appears.
            sms.clearLastSentTextMessageParams();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ARouter::");
        for (int i = logsSeen; i < logs.size(); i++) {
            // Only WARN and above from the router's tag are printed, cut before the thread note
            // the router appends.
            if (logs.get(i).type >= android.util.Log.WARN) {
                String msg = logs.get(i).msg;
                out.append("--- router: ").append(msg.contains("[ThreadId") ? msg.substring(0, msg.indexOf("[ThreadId")) : msg).append('\n');
            }
        }
        logsSeen = logs.size();
        System.out.print(out);
        System.out.flush();
    }

    /** The text of a page's HTML, without its head and scripts, with the ids of its links and items as [#id] and hidden texts as {text}. */
    private static String pageText(String html) {
        // Drops script, style and head blocks and shows elements written '<tag hidden>' as {text}.
        // It turns a, dd, li, div and span with an id into [#id], strips the remaining tags and
        // three entities, then collapses whitespace: '<li id="q1">A</li>' becomes '[#q1] A'.
        return html.replaceAll("(?is)<(script|style|head)\\b.*?</\\1>", " ")
                .replaceAll("(?is)<(\\w+) hidden>(.*?)</\\1>", " {$2} ")
                .replaceAll("(?i)<(?:a|dd|li|div|span)\\b[^>]*?\\sid=[\"']([^\"'\\s][^\"']*)[\"'][^>]*>", " [#$1] ")
                .replaceAll("<[/!a-zA-Z][^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replaceAll("\\s+", " ").trim();
    }

    /**
     * Prints one indented line per notable view: WebViews with their URL or page text, spinners
     * with their selection, lists through rows(), text views, and ImageViews or clickable layouts
     * that have an id. A child is indented further only under a printed line, so unnamed layouts
     * add no depth.
     */
    private void dump(View v, String ind, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        String line = null;
        if (v instanceof WebView) {
            ShadowWebView s = Shadow.extract(v);
            ShadowWebView.LoadDataWithBaseURL data = s.getLastLoadDataWithBaseURL();   // HTML handed over in place of a URL: its text
            line = "WebView" + (id == null ? "" : " #" + id) + " " + (s.getLastLoadedUrl() == null && data != null
                    ? "\"" + pageText(data.data) + "\"" : s.getLastLoadedUrl());
        } else if (v instanceof AdapterView && !(v instanceof AbsListView)) {
            View sel = ((AdapterView<?>) v).getSelectedView();
            out.append(ind).append(kind(v)).append(id == null ? "" : " #" + id).append(sel == null ? "" : " " + texts(sel)).append('\n');
            return;
        } else if (v instanceof AdapterView || v instanceof RecyclerView) {
            rows(v, id, ind, out);
            return;
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String text = quote(tv.getText());
            if (v instanceof CompoundButton) line = kind(v) + idPart(id) + (((CompoundButton) v).isChecked() ? " [x] " : " [ ] ") + text;
            else if (v instanceof EditText) line = kind(v) + idPart(id) + " " + text + (tv.getText().length() == 0 && tv.getHint() != null ? " (hint " + quote(tv.getHint()) + ")" : "");
            else if (tv.getText().length() > 0) line = kind(v) + idPart(id) + " " + text;
        } else if (v instanceof android.widget.ImageView) {
            if (id != null) line = kind(v) + " #" + id;
        } else if (v instanceof ViewGroup && id != null && v.hasOnClickListeners()) {
            line = kind(v) + " #" + id;
        }
        // (disabled) takes precedence over (click), and a Button gets no (click) because its kind
        // already says it is one.
        if (line != null) {
            if (!v.isEnabled()) line += " (disabled)";
            else if (v.hasOnClickListeners() && !(v instanceof android.widget.Button)) line += " (click)";
            out.append(ind).append(line).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            String inner = line != null ? ind + "  " : ind;
            for (int i = 0; i < g.getChildCount(); i++) if (!offPage(g, g.getChildAt(i))) dump(g.getChildAt(i), inner, out);
        }
    }

    /**
     * AdapterViews list up to 30 rows, building off-screen ones through the adapter; RecyclerViews
     * list only their attached children, by adapter position. A count line comes first and '... N
     * more rows' last.
     */
    private void rows(View v, String id, String ind, StringBuilder out) {
        int count;
        List<String> lines = new ArrayList<>();
        if (v instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) v;
            count = av.getAdapter() == null ? 0 : av.getAdapter().getCount();
            for (int i = 0; i < Math.min(count, 30); i++) {
                View row = av.getChildAt(i - av.getFirstVisiblePosition());
                if (row == null) row = av.getAdapter().getView(i, null, av);
                // (chosen) marks rows checked in a list that has a choice mode.
                boolean checked = av instanceof AbsListView && ((AbsListView) av).getChoiceMode() != AbsListView.CHOICE_MODE_NONE
                        && ((AbsListView) av).isItemChecked(i);
                lines.add("[" + i + "] " + (checked ? "(chosen) " : "") + texts(row));
            }
        } else {
            RecyclerView rv = (RecyclerView) v;
            count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            layout(rv);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                lines.add("[" + rv.getChildAdapterPosition(row) + "] " + texts(row));
            }
        }
        out.append(ind).append(kind(v)).append(idPart(id)).append(" @").append(++listNo).append(" (").append(count).append(count == 1 ? " row)" : " rows)").append('\n');
        for (String l : lines) out.append(ind).append("  ").append(l).append('\n');
        if (lines.size() < count) out.append(ind).append("  ... ").append(count - lines.size()).append(" more rows\n");
    }

    /** The texts of a row (or any view), in order: "a" "b" [x] "c". */
    private static String texts(View root) {
        StringBuilder b = new StringBuilder();
        // The test only collects and returns false, so every shown view is visited in order.
        find(root, v -> {
            if (v instanceof WebView && pageText(v) != null) b.append(quote(pageText(v))).append(' ');
            if (v instanceof TextView && ((TextView) v).getText().length() > 0 || v instanceof CompoundButton) {
                if (v instanceof CompoundButton) b.append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ");
                b.append(quote(((TextView) v).getText())).append(' ');
            }
            return false;
        });
        return b.toString().trim();
    }

    /** The text a page the app built itself (loadDataWithBaseURL) shows, or null. */
    private static String pageText(View web) {
        ShadowWebView.LoadDataWithBaseURL page = ((ShadowWebView) Shadow.extract(web)).getLastLoadDataWithBaseURL();
        return page == null || page.data == null ? null : pageText(page.data);
    }

    private static String idPart(String id) { return id == null ? "" : " #" + id; }

    /** The framework class a view is: EditText, Button, CheckBox, TextView, ImageView, LinearLayout... */
    private static String kind(View v) {
        // Walks up to the first framework class, so an app's MarqueeTextView prints as TextView
        // and XListView as ListView.
        for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
            String n = c.getName();
            if (n.startsWith("android.widget.") || n.startsWith("android.view.") || n.startsWith("android.webkit.")
                    || n.equals(RecyclerView.class.getName())) return c.getSimpleName();
        }
        return v.getClass().getSimpleName();
    }

    private static String quote(CharSequence s) {
        // Line breaks become ⏎ and text past 200 characters is cut with an ellipsis, keeping each
        // view on one printed line.
        String t = s == null ? "" : s.toString().replace("\n", "⏎");
        return "\"" + (t.length() > 200 ? t.substring(0, 200) + "…" : t) + "\"";
    }

    private static String extras(Intent intent) {
        Bundle b = intent.getExtras();
        if (b == null) return "{}";
        StringBuilder s = new StringBuilder("{");
        // Keys are sorted, so the same extras always print alike; each value is cut at 80
        // characters.
        for (String k : new TreeSet<>(b.keySet())) {
            String v = String.valueOf(b.get(k));
            s.append(s.length() > 1 ? ", " : "").append(k).append('=').append(v.length() > 80 ? v.substring(0, 80) + "…" : v);
        }
        return s.append('}').toString();
    }
}
