package com.obrenia.yongpai.readStatus;

/**
 * Kinds of items whose read state is kept; ReadStatusHelper2 maps each to its stored type number
 * (REPORT 10, LIVE 1, NES - news - 0).
 */
public enum ReadStatusType {
	NES, LIVE, REPORT
}
