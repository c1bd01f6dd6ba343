// Stand-in for the ads SDK's AdRequest, which no registry here serves: only what MainActivity
// calls. A request carries nothing, as MainActivity sets nothing on it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
