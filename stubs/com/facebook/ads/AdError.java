package com.facebook.ads;

/**
 * Stand-in for the Audience Network ad SDK, which is not served here. No ad server is rebuilt:
 * the stand-in never fails to load, so nothing creates this error; the listeners name it.
 */
public class AdError {
}
