package com.meltario.freewaysdk.android;

/** This interface allows you to simply track and be notified of
* state changes.
*
*
*/

public interface ObservableValue {
	
	/** Register an Observer to receive notifications of change
	* in the ObservableValue.
    *
	* @param observer the instance of ChangeObserver to be registered
  	*/
    public void registerObserver(ChangeObserver observer);
    
    /** This is used to set to a new value, and notifies all Observers
    * if the NotifyPolicy allows that.
    *
	* @param value this the value to set the ObservableValue to
	* @param args the optional arguments that was supply for the result of update.
  	*/
    public void setValue(Object value, Object...args);
    
    /** This gets the value being tracked by this ObservableValue
    *
	* @return Object the value that is being tracked
  	*/
	public Object getValue();
}
