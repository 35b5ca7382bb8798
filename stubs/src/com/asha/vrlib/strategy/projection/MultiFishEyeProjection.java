/*
 * Stand-in for MD360Player's MultiFishEyeProjection: a dual fish-eye projection (lens radius as a
 * share of the frame, lenses laid out in direction). Kept as setup; nothing is rendered.
 */
package com.asha.vrlib.strategy.projection;

import com.asha.vrlib.common.MDDirection;

public class MultiFishEyeProjection extends AbsProjectionStrategy {

    private final float radius;
    private final MDDirection direction;

    public MultiFishEyeProjection(float radius, MDDirection direction) {
        this.radius = radius;
        this.direction = direction;
    }
}
