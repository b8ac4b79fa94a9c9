/*
 * Builds a list dialog of province names from the given data and reports the one the user picks.
 * The trigger view is disabled while the dialog is open and enabled again on any dismissal,
 * whether by a choice, the cancel button or the back key. A choice also stores the province id as
 * an int under "platformId" before the callback runs.
 */
package com.sybelia.student.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.bean.newBean.ProvinceBean;

import java.util.List;

/**
 * 选择省份的对话框：列出省份，点中一个后关闭并回调 {省份名称, 省份id}。
 */
public class ChooseProvinceUtil {

	private AlertDialog dialog;

	/**
	 * @param view 点击打开对话框的控件，对话框打开期间不能再点击
	 */
	public void createDialog(Context context, final View view, final List<ProvinceBean.DataBean> data,
			final ChooseCityInterface chooseCityInterface) {
		// names runs parallel to data, so the clicked index selects the same bean.
		String[] names = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			names[i] = data.get(i).getProvince_name();
		}
		view.setEnabled(false);
		dialog = new AlertDialog.Builder(context)
				.setTitle("选择省份")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						ProvinceBean.DataBean bean = data.get(which);
						// Integer.parseInt throws on an id that is not a decimal number, and that
						// happens before the callback runs.
						PreferencesManager.getInstance().putInt("platformId", Integer.parseInt(bean.getProvince_id()));
						chooseCityInterface.sure(new String[] { bean.getProvince_name(), bean.getProvince_id() });
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				view.setEnabled(true);
			}
		});
		dialog.show();
	}
}
