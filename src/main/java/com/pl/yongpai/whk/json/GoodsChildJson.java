package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class GoodsChildJson implements Serializable {
}
