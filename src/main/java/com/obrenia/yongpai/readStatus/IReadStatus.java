/*
 * Holds an interface constant for the default read status, 0, meaning unread.
 */
package com.obrenia.yongpai.readStatus;

public interface IReadStatus {

	// 0 未读
	// 1 已阅读
	int readStatus = 0;

}
