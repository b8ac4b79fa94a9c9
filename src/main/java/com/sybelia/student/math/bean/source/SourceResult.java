/*
 * A ResultBean response holding a list of SourceDataBean entries and an open-status string, both
 * null until their setters run. Being Serializable, it needs its list elements to be serializable
 * as well.
 */
package com.sybelia.student.math.bean.source;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class SourceResult extends ResultBean implements Serializable {

	private List<SourceDataBean> list;
	private String open_status;
	public List<SourceDataBean> getList() {
		return list;
	}

	public void setList(List<SourceDataBean> list) {
		this.list = list;
	}

	public String getOpen_status() {
		return open_status;
	}

	public void setOpen_status(String open_status) {
		this.open_status = open_status;
	}

}
