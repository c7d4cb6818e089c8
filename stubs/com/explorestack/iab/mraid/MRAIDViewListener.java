// Stand-in for the IAB MRAID/VAST renderer library: an MRAID view's events.
package com.explorestack.iab.mraid;

public interface MRAIDViewListener {

    void mraidViewLoaded(MRAIDView mraidView);

    void mraidViewExpand(MRAIDView mraidView);

    void mraidViewClose(MRAIDView mraidView);

    boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY);

    void mraidViewNoFill(MRAIDView mraidView);
}
