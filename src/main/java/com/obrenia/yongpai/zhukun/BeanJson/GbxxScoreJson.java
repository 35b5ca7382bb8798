package com.obrenia.yongpai.zhukun.BeanJson;

/**
 * Answer of a cadre-learning action with the points it gave.
 */
public class GbxxScoreJson extends MyBaseJson {
    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
