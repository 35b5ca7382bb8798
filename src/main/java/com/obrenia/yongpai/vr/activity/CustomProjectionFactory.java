/*
 * Provides the VR library with a custom projection strategy chosen by mode id. Only
 * CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL yields a vertical MultiFishEyeProjection with factor
 * 0.745; every other id gets null.
 */
package com.obrenia.yongpai.vr.activity;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.strategy.projection.MultiFishEyeProjection;

public class CustomProjectionFactory implements IMDProjectionFactory {

    public final static int CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL = 9611;

    @Override
    public AbsProjectionStrategy createStrategy(int mode) {
        switch (mode){
            case CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL:
                return new MultiFishEyeProjection(0.745f, MDDirection.VERTICAL);
        }
        return null;
    }
}
