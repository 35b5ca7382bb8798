package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class ShopMallJson implements Serializable {
}
