// Stand-in for KJFrame's ViewInject (a library the registry does not serve): the progress dialog
// the video screens show while buffering.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.app.ProgressDialog;

public class ViewInject {
    public static ProgressDialog getprogress(Activity activity, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
