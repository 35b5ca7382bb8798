/*
 * Stand-in for MD360Player's IMDHotspot: a hotspot a touch pick can hit. The stand-in renderer
 * shows none.
 */
package com.asha.vrlib.plugins;

public interface IMDHotspot {
}
