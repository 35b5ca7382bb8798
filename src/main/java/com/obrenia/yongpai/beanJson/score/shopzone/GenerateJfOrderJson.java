package com.obrenia.yongpai.beanJson.score.shopzone;

import java.io.Serializable;

public class GenerateJfOrderJson implements Serializable {
}
