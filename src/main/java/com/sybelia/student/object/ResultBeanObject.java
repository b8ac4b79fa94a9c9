/*
 * Delegates parsing of the shared reply envelope to MathTestObject.getResult and passes its
 * JSONException straight through.
 */
package com.sybelia.student.object;

import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.object.MathTestObject;

import org.json.JSONException;

/**
 * 通用返回（response、error、message）解析
 */
public class ResultBeanObject {

	public static ResultBean getResultBean(String json) throws JSONException {
		return MathTestObject.getResult(json);
	}
}
