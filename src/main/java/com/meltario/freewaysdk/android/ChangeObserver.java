package com.meltario.freewaysdk.android;

import java.util.Observable;
import java.util.Observer;

/** Any observer of an ObservableValue must implement this
 * abstract class
 * 
 */
public abstract class ChangeObserver implements Observer {

	/**	An implementation of this method can use the observed
	* object via the ObservableValue interface, whether it's to get
	* the state of the value or to enter a new value using
	* setValue() 
    *
	* @param observableValue the Observable holding the value
	* @param args the optional arguments that were supplied as a 
	*				result of update if packed into varargs
  	*/
    abstract public void onValueChanged(ObservableValue observableValue,
			Object... args) ;
    
    /**	This is the implementation of the Observer interface and
    * is implemented to generate a call to the abstract function
    * onValueChanged.
    *
	* @param observable the Object being observed
	* @param value the argument passed to notifyObservers
  	*/
    public final void update(Observable observable, Object value) {
    	this.onValueChanged((ObservableValue) observable,value);
    }
}
