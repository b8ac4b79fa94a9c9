/*
 * A ResultBean response carrying one paper id, which starts as an empty string rather than null.
 */
package com.sybelia.student.math.bean.special;

import com.sybelia.student.math.bean.ResultBean;

import java.io.Serializable;

public class SpecialPaperBean extends ResultBean implements Serializable {
	String paper_id = "";

	public String getPaper_id() {
		return paper_id;
	}

	public void setPaper_id(String paper_id) {
		this.paper_id = paper_id;
	}

}
