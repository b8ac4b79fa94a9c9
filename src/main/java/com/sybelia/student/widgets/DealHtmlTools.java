package com.sybelia.student.widgets;

import android.os.AsyncTask;
import android.webkit.WebView;

import com.sybelia.student.application.TBKTApplication;
import com.sybelia.student.util.LogUtil;

public class DealHtmlTools {
    public static void saveHtmlAndShow(final String html, final String fileName, final WebView webView) {
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                LogUtil.saveHtml(html,fileName);
                // For example, "page" becomes "page.html", which onPostExecute appends to
                // CACHE_HTML.
                return fileName+".html";
            }
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                String finalHtml = "file://"+TBKTApplication.getInstance().CACHE_HTML+s;
                webView.loadUrl(finalHtml);
            }
        }.execute();
    }
}
