package com.obrenia.yongpai.shake.json;

import java.io.Serializable;

public class RewardDetail implements Serializable {
}
