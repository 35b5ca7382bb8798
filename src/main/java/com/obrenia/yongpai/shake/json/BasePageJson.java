package com.obrenia.yongpai.shake.json;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged list: the rows of this page in list, null when the reply has none.
 */
public class BasePageJson<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected List<T> list;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
