package com.obrenia.yongpai.beanJson.score.orders;

import java.io.Serializable;

public class GenerateJfOrderDetailJson implements Serializable {
}
