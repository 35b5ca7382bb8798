/*
 * Parses the raw string from the Alipay SDK by splitting it at semicolons and taking each
 * key={value} pair.
 */
package com.obrenia.yongpai.fansd.activity.payapply;

import android.text.TextUtils;

/**
 * 支付宝支付结果。PayTask.pay 返回形如
 * resultStatus={9000};memo={...};result={...} 的串，这里拆出三项。
 * resultStatus：9000 支付成功，8000 等待确认，其余为失败。
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		// An empty or null input leaves all three fields null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	/** 取 key={value} 中的 value */
	private String getValue(String content, String key) {
		// Example: for "resultStatus={9000}" the prefix is 14 characters long, start becomes 14,
		// the last } is at 18, and substring(14,18) gives "9000".
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		// Uses the last brace, so a value that contains braces is kept whole.
		int end = content.lastIndexOf("}");
		// Without a closing brace after the value, the rest of the piece is returned. If the key
		// is not found, the result is an empty string, not null.
		if (end < start) {
			return content.substring(start);
		}
		return content.substring(start, end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
