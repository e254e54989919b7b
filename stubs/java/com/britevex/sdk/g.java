// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): marks a creative that plays a hosted video.
package com.britevex.sdk;

public interface g {
}
