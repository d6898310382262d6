package com.meltario.freewaysdk.android;

/** This interface should be implemented by components that are bound as class 
 * singletons within the registry. The registry calls init() once all components
 * of a module have been registered.
 *
 */
public interface Initializable {

	void init();
}
