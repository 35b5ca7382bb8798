package com.obrenia.yongpai.beanJson;

/**
 * Answer of sending a circle post.
 */
public class PostingSuccessJson extends BaseJson {
}
