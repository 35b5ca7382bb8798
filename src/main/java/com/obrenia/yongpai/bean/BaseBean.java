package com.obrenia.yongpai.bean;

import java.io.Serializable;

/**
 * Root of the data beans: Serializable, so a bean can travel in an Intent or a Bundle. It declares
 * no fields, so subclasses are free to name theirs (ret, msg, ...) as their JSON has them.
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
