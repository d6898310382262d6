package com.meltario.freewaysdk.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
* A module groups component bindings that are registered in the
* ModuleRegistry when the module is bound.
* 
*/
public abstract class Module {

    //bindings for this
    final Map bindings = new LinkedHashMap();

    //This method is called directly by the container (registry),
    //and is used internally to bind components to the registry
    protected abstract void configure();

    /**
     * This method is called internally in the configure() of the modules.
     * Stores a binding of the component under the given class.
     */
    protected void bind(Class key, Object component, Object implementation) {
        Binding b = new Binding();
        b.type = key;
        b.component = component;
        b.extra = implementation;

        bindings.put(b.type, b);
    }
}
