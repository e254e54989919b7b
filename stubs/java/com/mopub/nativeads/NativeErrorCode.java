// Stand-in for MoPub's NativeErrorCode (MoPub SDK, no registry serves it): why a native ad failed.
package com.mopub.nativeads;

public enum NativeErrorCode {
    UNSPECIFIED,
    NETWORK_NO_FILL,
    CONNECTION_ERROR,
    NATIVE_ADAPTER_CONFIGURATION_ERROR
}
