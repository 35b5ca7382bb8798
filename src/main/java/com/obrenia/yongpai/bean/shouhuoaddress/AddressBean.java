package com.obrenia.yongpai.bean.shouhuoaddress;

import java.io.Serializable;

public class AddressBean implements Serializable {
}
