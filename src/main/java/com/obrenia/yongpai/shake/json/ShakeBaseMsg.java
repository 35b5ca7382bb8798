package com.obrenia.yongpai.shake.json;

import java.io.Serializable;

public class ShakeBaseMsg implements Serializable {
}
