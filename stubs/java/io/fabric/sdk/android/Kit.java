// Stand-in for Fabric's Kit (Fabric SDK, no registry serves it): a library that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
