/*
 * A ResultBean response carrying a list of SpecialDataBean entries; the list is null until
 * setSpecialDataBeans runs, so callers must check it before iterating.
 */
package com.sybelia.student.math.bean.special;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class SpecialResultBean extends ResultBean implements Serializable {
	List<SpecialDataBean> specialDataBeans = null;

	public List<SpecialDataBean> getSpecialDataBeans() {
		return specialDataBeans;
	}

	public void setSpecialDataBeans(List<SpecialDataBean> specialDataBeans) {
		this.specialDataBeans = specialDataBeans;
	}

}
