package com.sybelia.model_lib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.sybelia.model_lib.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/** Small helpers the screens share: device and version facts, keyboard, status bar, web pages. */
public class Util {
    private static long lastClickTime;

    /** Lays the screen under a transparent status bar. */
    public static void translucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setBarColor(Activity activity, int colorRes) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    public static String getVersionName() {
        return getAppVersion(BaseApplication.getContext());
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's version code (0 when unknown). */
    public static int getVersionCode() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device's name as the server records it (maker and model). */
    public static String getDeviceISN() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Opens a page (agreements, privacy) in the browser. */
    public static void goWeb(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Whether a page is on one of the app's own hosts (the config's domains, the scan hosts): only these get the login token. */
    public static boolean isAppPage(Context context, String pageUrl) {
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        if (host == null || host.isEmpty()) return false;
        SpUtils sp = SpUtils.getInstance(context);
        for (String key : new String[]{"vue_task", "vue_dress", "base", "jxgt", "zb", "task", "upload", "tbcg", "kytz", "task_list", "cg_vue_url",
                "config", "vue_xcp", "xcp", "bank", "vue_qnyd", "qnyd", "vue_hd", "sx2_course_api", "sx2_course_vue", "wap", "view_url",
                "photo_api", "sort_api", "vue_znzy"}) {
            if (host.equalsIgnoreCase(Uri.parse(sp.getString(key, "")).getHost())) return true;
        }
        for (String d : sp.getString("qr", "app.example").split(",")) {
            if (host.equalsIgnoreCase(d.trim()) || host.toLowerCase(Locale.ROOT).endsWith("." + d.trim().toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    /** A touch on the view closes the soft keyboard. */
    public static void hideKeyBoard(View view, final Activity activity) {
        view.setOnTouchListener((v, event) -> {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            return false;
        });
    }

    /** True for a second click within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /** An image address with the Referer header the media server asks for; null for none. */
    public static GlideUrl buildGlideUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new GlideUrl(url, new LazyHeaders.Builder().addHeader("Referer", "https://referer.example").build());
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** True when an app with the package name is installed (e.g. the Alipay app). */
    public static boolean checkPackageExist(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the SMS app with the number and the text filled in. */
    public static void sendSmsWithBody(Context context, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        intent.putExtra("sms_body", body);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtils.showLog("sendSmsWithBody: " + e);
        }
    }

    /**
     * Scales the picture down to at most 1280 px on its longer side and writes it as a JPEG of
     * the given quality to outPath. Returns outPath, or srcPath when it could not be done.
     */
    public static String compressImage(String srcPath, String outPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        File out = new File(outPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            return outPath;
        } catch (IOException e) {
            LogUtils.showLog("compressImage: " + e);
            return srcPath;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Makes each tab of the TabLayout as wide as its title, with 10 dp on each side, so the
     * indicator spans the text only. Called once the tabs are laid out.
     */
    public static void reflex(TabLayout tabLayout) {
        if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                tabLayout.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tabView = strip.getChildAt(i);
            TextView title = findTextView(tabView);
            if (title == null) {
                continue;
            }
            tabView.setPadding(0, 0, 0, 0);
            int width = title.getWidth();
            if (width == 0) {
                title.measure(0, 0);
                width = title.getMeasuredWidth();
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            params.width = width;
            params.leftMargin = margin;
            params.rightMargin = margin;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
