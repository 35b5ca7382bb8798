/*
 * Serializable holder pairing a list of ApplyedCardJson with a list of UnApplyedCardJson; each
 * getter returns the same list its setter received, and both lists stay null until set.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

public class CardListJson implements Serializable {

    private List<ApplyedCardJson> applyCards;
    private List<UnApplyedCardJson> unApplyCards;

    public List<ApplyedCardJson> getApplyCards() {
        return applyCards;
    }

    public void setApplyCards(List<ApplyedCardJson> applyCards) {
        this.applyCards = applyCards;
    }

    public List<UnApplyedCardJson> getUnApplyCards() {
        return unApplyCards;
    }

    public void setUnApplyCards(List<UnApplyedCardJson> unApplyCards) {
        this.unApplyCards = unApplyCards;
    }
}
