package com.sybelia.model_lib.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.sybelia.model_lib.tools.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the main screen's tabs: the server domains the splash stored (loaded when the fragment
 * is attached), the fragment's root view, toasts and permission requests. initImmersionBar is
 * called when the tab is shown; tabs that colour the status bar override it.
 */
public class BaseFragment extends Fragment {
    private static final int PERMISSION_REQUEST = 0x5e2;

    /** The fragment's root view, set by the subclass in onCreateView. */
    protected View view;

    public String base;
    public String config;
    public String upload;
    public String jxgt;
    public String kytz;
    public String cg_vue_url;
    public String sx2_course_vue;
    public String vue_task;
    public String vue_dress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SpUtils sp = SpUtils.getInstance(context);
        base = sp.getString("base", "");
        config = sp.getString("config", "");
        upload = sp.getString("upload", "");
        jxgt = sp.getString("jxgt", "");
        kytz = sp.getString("kytz", "");
        cg_vue_url = sp.getString("cg_vue_url", "");
        sx2_course_vue = sp.getString("sx2_course_vue", "");
        vue_task = sp.getString("vue_task", "");
        vue_dress = sp.getString("vue_dress", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            initImmersionBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            initImmersionBar();
        }
    }

    /** Status bar set-up of the tab; nothing by default. */
    public void initImmersionBar() {
    }

    public void showShortToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Asks Android for the permissions not yet granted. */
    public void requestMyPermission(String[] permissions) {
        if (getContext() == null || permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }
}
