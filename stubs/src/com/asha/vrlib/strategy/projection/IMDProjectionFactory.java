/*
 * Stand-in for MD360Player's IMDProjectionFactory: makes the projection for a custom projection
 * mode (null when it has none for the mode).
 */
package com.asha.vrlib.strategy.projection;

public interface IMDProjectionFactory {

    AbsProjectionStrategy createStrategy(int mode);
}
