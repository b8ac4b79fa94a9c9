/*
 * Stores and reads account profiles in T_BaseSetInfo and a login-status log in T_SystemInfo
 * through a TbktDbHelper. Each method opens its own writable database and closes it in finally, so
 * no connection or state is carried between calls. Failures are logged rather than thrown and come
 * back as null, an empty list, false or "". Profile rows map column by column onto UserInfoBean,
 * using the column names exactly as written here, such as "uerPhone" and "registePassw".
 */
package com.sybelia.student.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sybelia.student.set.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class TbktDBService {
	private static final String TAG = "AccountBookDBService";
	private TbktDbHelper dbHelper;
	private Context context;

	public TbktDBService(Context context) {
		this.dbHelper = new TbktDbHelper(context);
		this.context = context;
	}

	/**
	 * The bean is rebuilt for every matching row, so the result is the last row whose
	 * registeAccount equals num, or null when nothing matches.
	 */
	public UserInfoBean queryAccountInfo(String num) {

		UserInfoBean infobean = null;
		Cursor cursor = null;
		// Opened per call and closed in finally, so the bean's fields are all copied out before
		// return.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			List<UserInfoBean> userInfoBeanList = new ArrayList<UserInfoBean>();

			cursor = db.query("T_BaseSetInfo", null,
					"registeAccount= ?", new String[]{num}, null, null, null);
			while (cursor.moveToNext()) {
				infobean = new UserInfoBean();
				infobean.setRegisterAccount(cursor.getString(cursor.getColumnIndex("registeAccount")));
				infobean.setUserClass(cursor.getString(cursor.getColumnIndex("userClass")));
				infobean.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNum")));
				infobean.setUserGender(cursor.getString(cursor.getColumnIndex("userGender")));
				infobean.setUserGrade(cursor.getString(cursor.getColumnIndex("userGrade")));
				infobean.setUserName(cursor.getString(cursor.getColumnIndex("userName")));

				infobean.setRegisterPassword(cursor.getString(cursor.getColumnIndex("registePassw")));
				infobean.setUserPhone(cursor.getString(cursor.getColumnIndex("uerPhone")));
				infobean.setPicAdd(cursor.getString(cursor.getColumnIndex("pictureSet")));
				infobean.setProvince(cursor.getString(cursor.getColumnIndex("province")));
				infobean.setCity(cursor.getString(cursor.getColumnIndex("city")));
				infobean.setArea(cursor.getString(cursor.getColumnIndex("area")));

				infobean.setSchool(cursor.getString(cursor.getColumnIndex("school")));
				infobean.setMathbook(cursor.getString(cursor.getColumnIndex("mathbook")));
				infobean.setMathworkbook(cursor.getString(cursor.getColumnIndex("mathworkbook")));
				infobean.setEngbook(cursor.getString(cursor.getColumnIndex("engbook")));
				infobean.setEngworkbook(cursor.getString(cursor.getColumnIndex("engworkbook")));
				infobean.setChembook(cursor.getString(cursor.getColumnIndex("chembook")));
				infobean.setChemworkbook(cursor.getString(cursor.getColumnIndex("chemworkbook")));
				infobean.setPhybook(cursor.getString(cursor.getColumnIndex("phybook")));
				infobean.setPhyworkbook(cursor.getString(cursor.getColumnIndex("phyworkbook")));
				userInfoBeanList.add(infobean);
			}
		} catch (Exception e) {
			// Only logged. The caller gets null, or a bean filled up to the failing column, and
			// cannot tell either case apart from a normal result.
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return infobean;
	}

	/**
	 * Returns every profile, newest first by _id. The list is empty, never null, when the table is
	 * empty or the query fails.
	 */
	public List<UserInfoBean> queryAllAccountInfo() {
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<UserInfoBean> userInfoBeanList = new ArrayList<UserInfoBean>();
		try {

			cursor = db.query("T_BaseSetInfo", null,
					null, null, null, null, "_id DESC");
			while (cursor.moveToNext()) {
				UserInfoBean infobean = new UserInfoBean();
				infobean.setRegisterAccount(cursor.getString(cursor.getColumnIndex("registeAccount")));
				infobean.setUserClass(cursor.getString(cursor.getColumnIndex("userClass")));
				infobean.setDeviceNumber(cursor.getString(cursor.getColumnIndex("deviceNum")));
				infobean.setUserGender(cursor.getString(cursor.getColumnIndex("userGender")));
				infobean.setUserGrade(cursor.getString(cursor.getColumnIndex("userGrade")));
				infobean.setUserName(cursor.getString(cursor.getColumnIndex("userName")));

				infobean.setRegisterPassword(cursor.getString(cursor.getColumnIndex("registePassw")));
				infobean.setUserPhone(cursor.getString(cursor.getColumnIndex("uerPhone")));
				infobean.setPicAdd(cursor.getString(cursor.getColumnIndex("pictureSet")));
				infobean.setProvince(cursor.getString(cursor.getColumnIndex("province")));
				infobean.setCity(cursor.getString(cursor.getColumnIndex("city")));
				infobean.setArea(cursor.getString(cursor.getColumnIndex("area")));
				infobean.setMathbook(cursor.getString(cursor.getColumnIndex("mathbook")));
				infobean.setMathworkbook(cursor.getString(cursor.getColumnIndex("mathworkbook")));
				infobean.setEngbook(cursor.getString(cursor.getColumnIndex("engbook")));
				infobean.setEngworkbook(cursor.getString(cursor.getColumnIndex("engworkbook")));
				infobean.setChembook(cursor.getString(cursor.getColumnIndex("chembook")));
				infobean.setChemworkbook(cursor.getString(cursor.getColumnIndex("chemworkbook")));
				infobean.setPhybook(cursor.getString(cursor.getColumnIndex("phybook")));
				infobean.setPhyworkbook(cursor.getString(cursor.getColumnIndex("phyworkbook")));
				infobean.setSchool(cursor.getString(cursor.getColumnIndex("school")));
				userInfoBeanList.add(infobean);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return userInfoBeanList;

	}

	/**
	 * Upsert keyed by REGISTEACCOUNT, not by info's own account. Rows matching REGISTEACCOUNT are
	 * overwritten with every field of info, including registeAccount, so a different value in info
	 * changes the stored account. With no match a new row is inserted.
	 */
	public boolean insertOrUpdateAccountInfo(UserInfoBean info, String REGISTEACCOUNT) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		try {

			ContentValues cv = new ContentValues();
			cv.put("registeAccount", info.getRegisterAccount());
			cv.put("userClass", info.getUserClass());
			cv.put("deviceNum", info.getDeviceNumber());
			cv.put("userGender", info.getUserGender());
			cv.put("userGrade", info.getUserGrade());
			cv.put("userName", info.getUserName());

			cv.put("registePassw", info.getRegisterPassword());
			cv.put("uerPhone", info.getUserPhone());
			cv.put("pictureSet", info.getPicAdd());
			cv.put("area", info.getArea());
			cv.put("city", info.getCity());
			cv.put("province", info.getProvince());

			cv.put("school", info.getSchool());
			cv.put("mathbook", info.getMathbook());
			cv.put("mathworkbook", info.getMathworkbook());
			cv.put("engbook", info.getEngbook());
			cv.put("engworkbook", info.getEngworkbook());
			cv.put("phybook", info.getPhybook());
			cv.put("phyworkbook", info.getPhyworkbook());
			cv.put("chembook", info.getChembook());
			cv.put("chemworkbook", info.getChemworkbook());
			// The existence check runs inside the transaction, so the check and the write commit
			// or roll back together.
			cursor = db.query("T_BaseSetInfo", null, "registeAccount= ? ", new String[]{REGISTEACCOUNT}, null, null, null);

			long result = -1;
			if (cursor != null && cursor.getCount() > 0) {

				result = db.update("T_BaseSetInfo", cv, "registeAccount= ?", new String[]{REGISTEACCOUNT});

			} else {

				result = db.insert("T_BaseSetInfo", null, cv);
			}

			// Without this call endTransaction rolls back. The return below still runs the finally
			// block, which commits.
			db.setTransactionSuccessful();
			// update returns the rows changed and insert returns the new row id or -1. So updating
			// one row gives 1 and returns true, while a failed insert gives -1 and returns false.
			return result > 0;
		} catch (Exception e) {

			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
			db.endTransaction();
			db.close();
		}

		// Reached only after an exception. setTransactionSuccessful was skipped, so nothing is
		// kept.
		return false;
	}

	/**
	 * Appends a new row on every call rather than updating one. queryLoginInfo reads the newest,
	 * so storing "1" and then "0" makes it return "0".
	 */
	public boolean updateLoginInfo(String islogin) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {

			ContentValues cv = new ContentValues();
			cv.put("content", islogin);

			long result = -1;

			result = db.insert("T_SystemInfo", null, cv);

			db.setTransactionSuccessful();
			return result > 0;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			db.endTransaction();
			db.close();
		}

		return false;
	}

	/**
	 * Returns the content of the highest-_id row. Returns "" when the table is empty or the read
	 * fails.
	 */
	public String queryLoginInfo() {
		String islogin = "";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only reads happen here, so ending the transaction without marking it successful changes
		// no data.
		db.beginTransaction();
		Cursor cursor = null;
		try {

			cursor = db.query("T_SystemInfo", null, null, null, null, null, "_id DESC");
			if (cursor.moveToFirst()) {

				islogin = cursor.getString(cursor.getColumnIndex("content"));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
			db.endTransaction();
			db.close();
		}
		return islogin;

	}


}
