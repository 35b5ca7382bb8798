package com.pl.yongpai.user.bean;

import java.io.Serializable;

public class BaoliaoDetail implements Serializable {
}
