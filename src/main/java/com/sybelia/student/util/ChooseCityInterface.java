package com.sybelia.student.util;

/**
 * 选择省份后的回调
 */
public interface ChooseCityInterface {
	/**
	 * @param newCityArray [0]省份名称，[1]省份id
	 */
	void sure(String[] newCityArray);
}
