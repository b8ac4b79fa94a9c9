package com.sybelia.model_common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Base of the pager's video pages. onCreateView inflates getLayoutId() into rootView, sets
 * context and calls initView(); loadData() runs once per view, as soon as the view exists and the
 * page is visible to the user (setUserVisibleHint(true), the default outside a pager).
 */
public abstract class BaseVideoFragment extends Fragment {

    protected View rootView;
    protected Context context;

    private boolean viewCreated;
    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void loadData() throws IOException;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        initView();
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }

    private void loadIfVisible() {
        if (!viewCreated || loaded || !getUserVisibleHint()) {
            return;
        }
        loaded = true;
        try {
            loadData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
