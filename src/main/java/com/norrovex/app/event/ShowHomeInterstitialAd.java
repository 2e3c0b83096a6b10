package com.norrovex.app.event;

/** Asks the home screen to show its interstitial ad. */
public final class ShowHomeInterstitialAd {
}
