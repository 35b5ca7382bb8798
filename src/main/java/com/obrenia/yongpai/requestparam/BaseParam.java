/*
 * Request-parameter type; its second constructor passes the given string to RequestParams
 * unchanged.
 */
package com.obrenia.yongpai.requestparam;

import com.lidroid.xutils.http.RequestParams;

public class BaseParam extends RequestParams {

	public BaseParam(){
	}
	
	public BaseParam(String userId){
		super(userId);
	}
}
