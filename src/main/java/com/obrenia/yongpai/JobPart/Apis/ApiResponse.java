package com.obrenia.yongpai.JobPart.Apis;

/**
 * Result of one SOAP call as JobApis parses it: code is FHM (negative on failure, -1 when the
 * response could not be read), msg is FHSM and data is what the parser built from the body.
 */
public class ApiResponse<T> {
	private int code;
	private String msg;
	private T data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
