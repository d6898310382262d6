// Stand-in for Fabric's Kit: the base of the modules that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
