package com.sybelia.student.application;

import android.content.ContextWrapper;

import com.sybelia.model_lib.base.BaseApplication;

/**
 * The old app's application context: the running application (HNApplication) seen under its old
 * name, with the directory the old screens cache their generated HTML pages in.
 */
public class TBKTApplication extends ContextWrapper {

	private static TBKTApplication instance;
	/** 缓存的html页面所在目录 */
	public String CACHE_HTML;

	private TBKTApplication() {
		super(BaseApplication.getContext());
		CACHE_HTML = getCacheDir().getAbsolutePath() + "/html/";
	}

	public static synchronized TBKTApplication getInstance() {
		if (instance == null) {
			instance = new TBKTApplication();
		}
		return instance;
	}
}
