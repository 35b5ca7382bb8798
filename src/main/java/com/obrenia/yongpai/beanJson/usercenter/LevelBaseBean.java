package com.obrenia.yongpai.beanJson.usercenter;

import java.io.Serializable;

public class LevelBaseBean implements Serializable {
}
