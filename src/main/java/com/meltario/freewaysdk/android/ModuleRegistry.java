package com.meltario.freewaysdk.android;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/** Static, singleton registry that is basically a wrapper around a HashMap.
* 
* Simple module/component registry: modules are bound once, their components
* are registered by class and then initialised.
*
*/


//Using the singleton pattern to create a registry instance for the rest of the app.
public final class ModuleRegistry {

    //singleton ModuleRegistry instance
    private final static ModuleRegistry INSTANCE = new ModuleRegistry();

    //list of Modules currently bound to this instance
    private final List modules = new LinkedList();

    //List of all bindings for this instance, essentially the registy list
    private final Map bindings = new HashMap();

    /**
     * Returns the component bound to the class specified in the parameter.
     * Throws if no component is bound to it.
     */
    public final static <T> T getComponent(Class<T> forClass) {
        final T component = forClass.cast(INSTANCE.bindings.get(forClass));
        if (component == null) {
            throw new RuntimeException("Class " + forClass + " is unbound.");
        }
        return component;
    }

    /**
     * Configures the module, registers its components and initialises them.
     * Throws if the module or one of its components is already bound.
     */
    public synchronized static void bind(Module module) {
        if (INSTANCE.modules.contains(module)) {
            throw new RuntimeException("Module " + module.getClass() + " is already bound.");
        }
        module.configure();

        // Firstly do some sanity checks - no duplicate components, etc
        Binding b;
        for (Iterator it = module.bindings.entrySet().iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            b = (Binding) e.getValue();
            if (INSTANCE.bindings.containsKey(b.component)) {
                throw new RuntimeException("Component " + b.component.getClass() + " is already bound.");
            }
            INSTANCE.bindings.put(e.getKey(), b.component);
        }
        // If still here, all checks are successful
        INSTANCE.modules.add(module);

        // Now initialise the new components
        Iterator it = module.bindings.values().iterator();
        while (it.hasNext()) {
            ((Initializable) ((Binding) it.next()).component).init();
        }
    }
}
