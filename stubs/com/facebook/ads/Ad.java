package com.facebook.ads;

/**
 * Stand-in for the Audience Network ad SDK, which is not served here. No ad server is rebuilt:
 * an ad is any loaded placement (see InterstitialAd and NativeBannerAd).
 */
public interface Ad {
}
