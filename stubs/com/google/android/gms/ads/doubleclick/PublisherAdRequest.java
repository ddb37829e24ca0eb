// Stand-in for Google Mobile Ads (outside code no registry serves): an ad request for an
// ad loader. No ad network is reached here.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
