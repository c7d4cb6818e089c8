// Stand-in for the IAB MRAID/VAST renderer library: whether a video pays a reward.
package com.explorestack.iab.vast;

public enum VideoType {
    NonRewarded,
    Rewarded
}
