package com.obrenia.yongpai.IConst;

/**
 * Shared constants of the news screens; a class takes them by implementing this interface.
 */
public interface IConst {
}
