/*
 * Posts and updates one ongoing progress notification with a fixed id, so each post replaces the
 * last one instead of adding another. The constructor registers a low-importance channel on
 * Android 8 and later. showNotification creates the builder at 0 %, and updateProgress changes its
 * bar and text. cancel removes the notification and drops the builder, so the next update starts a
 * fresh notification.
 */
package com.sybelia.model_lib.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/** The notification that shows the progress of the update download. */
public class NotificationHelper {
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 0x7d1;

    private final Context context;
    private final NotificationManager manager;
    private NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        // Keeping the application context means the helper does not keep an activity alive.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
    }

    /** Shows the download notification at 0 %. */
    public void showNotification() {
        // Falls back to a platform download icon when the app info has no icon id.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_sys_download;
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle("正在下载新版本")
                .setContentText("0%")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
        notifyNow();
    }

    /** Moves the bar to the percentage (0-100). */
    public void updateProgress(int progress) {
        if (builder == null) {
            // An update that comes before showNotification creates the notification first.
            showNotification();
        }
        // Clamps out-of-range values; e.g. 130 shows 100% and -5 shows 0%.
        int p = Math.max(0, Math.min(100, progress));
        builder.setProgress(100, p, false).setContentText(p + "%");
        notifyNow();
    }

    public void cancel() {
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        builder = null;
    }

    private void notifyNow() {
        // Nothing is posted without a notification service, or after cancel has dropped the
        // builder.
        if (manager != null && builder != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
