package com.obrenia.yongpai.bean.score.orders;

import java.io.Serializable;

public class ExchangeHistoryBean implements Serializable {
}
