package com.obrenia.yongpai.bean.score.shopzone;

import java.io.Serializable;

public class ExchangeRecentLogBean implements Serializable {
}
