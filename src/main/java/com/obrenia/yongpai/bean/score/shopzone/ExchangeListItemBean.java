package com.obrenia.yongpai.bean.score.shopzone;

import java.io.Serializable;

public class ExchangeListItemBean implements Serializable {
}
