/*
 * Lookup entry for one level, matched by jc. The code, name and color fields can be set, but jc
 * can only be read.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 水质等级: jc 是站点数据里的等级代码 (szLevel), name 等级名称, color 显示颜色 (#rrggbb), code 为空表示不着色。
 */
public class SzLevelInfoBean extends BaseBean {

	private String code;
	private String jc;
	private String name;
	/**
	 * The color is kept as the raw string; nothing here parses it or checks its format.
	 */
	private String color;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getJc() {
		return jc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
