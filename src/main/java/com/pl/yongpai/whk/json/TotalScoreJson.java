package com.pl.yongpai.whk.json;

import java.io.Serializable;

/**
 * The app points after an exchange (score/transformation).
 */
public class TotalScoreJson implements Serializable {

    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
