package com.obrenia.yongpai.beanJson.shouhuoaddress;

import java.io.Serializable;

public class AddressBeanJson implements Serializable {
}
