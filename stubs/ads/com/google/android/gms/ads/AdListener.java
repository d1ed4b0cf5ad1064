// Stand-in for the ads SDK's listener (the real SDK can't be had here): the stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
