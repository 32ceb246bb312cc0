/*
 * Holds the overlay background color that HHSoftProgressLoadViewManager.init parses.
 */
package com.zenvirix.hhsoftlibrarykit.model;

public class HHSoftLoadViewConfig {
    public String loadViewBgColor = "#323232";
}
