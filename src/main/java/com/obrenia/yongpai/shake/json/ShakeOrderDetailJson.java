package com.obrenia.yongpai.shake.json;

import java.io.Serializable;

public class ShakeOrderDetailJson implements Serializable {
}
