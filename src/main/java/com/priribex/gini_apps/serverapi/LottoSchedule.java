/*
 * Holds a day string and a time string read from one day_hour element, with getters only.
 */
package com.priribex.gini_apps.serverapi;

public class LottoSchedule {
	private String mDay;
	private String mTime;
	
	public LottoSchedule(String day, String time) {
		mDay = day;
		mTime = time;
	}

	public String getDay() {
		return mDay;
	}

	public String getTime() {
		return mTime;
	}
	
}
