package com.obrenia.yongpai.bean.score;

import java.io.Serializable;

public class ScoreMenuBean implements Serializable {
}
