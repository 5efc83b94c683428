// Stand-in for Facebook Audience Network's NativeAdBase (audience-network-sdk): a native ad. No
// ad is served here, so none is ever made.
package com.facebook.ads;

public abstract class NativeAdBase {
}
