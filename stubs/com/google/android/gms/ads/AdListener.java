// Stand-in for the AdMob SDK's AdListener (no ad network here): the callbacks Menu_Activity overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
