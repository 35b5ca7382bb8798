package com.obrenia.yongpai.bean.score.shopzone;

import java.io.Serializable;

public class ExchangeDetailBean implements Serializable {
}
