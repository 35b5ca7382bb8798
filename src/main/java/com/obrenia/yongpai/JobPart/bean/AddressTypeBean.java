package com.obrenia.yongpai.JobPart.bean;

/**
 * A delivery address type (company, home, other) offered in the address form's picker.
 */
public class AddressTypeBean extends CodeNameBean {
}
