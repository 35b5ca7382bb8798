/*
 * Stand-in for MD360Player's AbsProjectionStrategy: base of the projections a factory makes.
 */
package com.asha.vrlib.strategy.projection;

public abstract class AbsProjectionStrategy {
}
