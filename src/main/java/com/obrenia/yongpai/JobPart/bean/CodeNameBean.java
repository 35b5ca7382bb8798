package com.obrenia.yongpai.JobPart.bean;

import java.io.Serializable;

/**
 * A code with its display name, as the dictionary services (AAA102/AAA103, BSC001/AAB300)
 * return them. parentCode is the code of the level above, set when a child level is cached.
 */
public class CodeNameBean implements Serializable {
	String code;
	String name;
	String parentCode;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
}
