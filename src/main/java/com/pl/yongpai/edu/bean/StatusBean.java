/*
 * Generic wrapper that pairs a bean with an int status; the bean is fixed at construction and
 * status starts at 0.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 带选中状态的包装：status 0 未选中，1 选中（收藏列表的编辑删除用）
 */
public class StatusBean<T> extends BaseBean {
	private T bean;
	private int status;

	public StatusBean(T bean) {
		this.bean = bean;
	}

	public T getBean() {
		return bean;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
