package com.obrenia.yongpai.shake.json;

import java.util.List;

/**
 * Envelope whose data is a plain list of T.
 */
public class BaseListJson<T> extends BaseJson<List<T>> {

	private static final long serialVersionUID = 1L;

}
