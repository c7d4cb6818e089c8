// Stand-in for the IAB MRAID/VAST renderer library: told once a click has been handled.
package com.explorestack.iab.vast;

public interface VastClickCallback {

    void clickHandled();
}
