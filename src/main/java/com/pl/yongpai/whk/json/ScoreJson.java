package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * Card points that can be exchanged (score/get_card_total_score).
 */
public class ScoreJson implements Serializable {

    private int whkScore;

    public int getWhkScore() {
        return whkScore;
    }
}
