/*
 * Stand-in for MD360Player's MDRay: the ray of a touch pick (origin and direction).
 */
package com.asha.vrlib.model;

public class MDRay {

    private final float[] origin;
    private final float[] direction;

    public MDRay(float[] origin, float[] direction) {
        this.origin = origin;
        this.direction = direction;
    }

    @Override
    public String toString() {
        return "MDRay{origin=" + java.util.Arrays.toString(origin)
                + ", direction=" + java.util.Arrays.toString(direction) + '}';
    }
}
