/*
 * Stand-in for MD360Player's MDPinchConfig: the pinch-zoom range and start value.
 */
package com.asha.vrlib.model;

/**
 * Keeps the pinch-zoom settings but offers no getters, so nothing reads them, unlike MD360Player,
 * whose pinch zoom uses them.
 */
public class MDPinchConfig {

    private float min = 1;
    private float max = 5;
    private float defaultValue = 1;

    public MDPinchConfig setMin(float min) {
        this.min = min;
        return this;
    }

    public MDPinchConfig setMax(float max) {
        this.max = max;
        return this;
    }

    public MDPinchConfig setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }
}
