package com.meltario.freewaysdk.android;

/** This can be used to create an observable value
* Objects may be observed for change using the methods on 
* ChangeObserver. The NotifyPolicy determines whether 
* registered Observers will be notified if the value is set to
* the same value it already holds.
*/
public final class ObservableFactory {
    /** Creates a new ObservableValue which can be used to track states
    *
    * @param policy The behaviour to enforce for notifying observers
    * @return new ObservableValue
    */
    public static ObservableValue create(NotifyPolicy policy) {
        return new ObservableValueImpl(policy);
    }
}
