/*
 * Pairs an updateTM string with a value string, one data point per instance, and returns both
 * exactly as stored.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverQualityMonthBean extends BaseBean {
    
	private String updateTM;
    private String value;
	public String getUpdateTM() {
		return updateTM;
	}
	public void setUpdateTM(String updateTM) {
		this.updateTM = updateTM;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

  
    
}
