/*
 * Stand-in for MD360Player's MDDirection: the direction a fish-eye projection is laid out in.
 */
package com.asha.vrlib.common;

public enum MDDirection {
    HORIZONTAL, VERTICAL
}
