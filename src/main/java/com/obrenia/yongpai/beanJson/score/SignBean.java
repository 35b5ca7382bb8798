package com.obrenia.yongpai.beanJson.score;

import java.io.Serializable;

public class SignBean implements Serializable {
}
