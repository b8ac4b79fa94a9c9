// Stand-in for KJFrame's HttpCallBack (a library the registry does not serve): the answer of a
// KJHttp call, delivered on the main thread. onSuccess(byte[]) hands the body on to
// onSuccess(String) unless it is overridden.
package org.kymjs.kjframe.http;

import java.nio.charset.Charset;

public abstract class HttpCallBack {

    public void onSuccess(String t) {
    }

    public void onSuccess(byte[] t) {
        if (t != null) {
            onSuccess(new String(t, Charset.forName("UTF-8")));
        }
    }

    /** errorNo is the HTTP status, or -1 when no answer came (no connection, unwritable file). */
    public void onFailure(int errorNo, String strMsg) {
    }
}
