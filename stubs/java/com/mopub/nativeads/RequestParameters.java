// Stand-in for MoPub's RequestParameters (MoPub SDK, no registry serves it): the targeting keywords of an ad request.
package com.mopub.nativeads;

public final class RequestParameters {
    private final String keywords;

    private RequestParameters(Builder builder) {
        this.keywords = builder.keywords;
    }

    public static final class Builder {
        private String keywords;

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
