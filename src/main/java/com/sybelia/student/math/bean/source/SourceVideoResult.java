/*
 * Holds a list of SourceVideoListData entries; unlike the other results here it does not extend
 * ResultBean, and its list starts null.
 */
package com.sybelia.student.math.bean.source;

import java.io.Serializable;
import java.util.List;

public class SourceVideoResult implements Serializable {
	
	private List<SourceVideoListData> sourceVideoListDatas=null;

	public List<SourceVideoListData> getSourceVideoListDatas() {
		return sourceVideoListDatas;
	}

	public void setSourceVideoListDatas(
			List<SourceVideoListData> sourceVideoListDatas) {
		this.sourceVideoListDatas = sourceVideoListDatas;
	}

}
