// Stand-in for the ad service's request, which is not served here and is not rebuilt: Builder
// makes an empty request for AdView.loadAd.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
