package com.meltario.freewaysdk.android;

import java.util.Observable;

/** This is the implementation of ObservableValue, 
* it extends java.lang.Observable and inherits 
* the functionallity of it.
* Observers are notified based on the result of the
* NotifyPolicy
*
*/
final class ObservableValueImpl extends Observable implements
		ObservableValue {

	private final NotifyPolicy policy;

	private Object value;

	public ObservableValueImpl(NotifyPolicy notifyPolicy) {
		policy = notifyPolicy;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Adds an extension of the ChangeObserver to the list of observers.
	 */
	public void registerObserver(ChangeObserver observer) {
		this.addObserver(observer);
	}

	/**
	 * Stores the value and notifies observers as the policy allows.
	 */
	public void setValue(Object value, Object... args) {
		switch (policy) {
		case DEFAULT:
			if (this.value == value)
				return;
			// falls through to the equals check
		case USE_EQUALS:
			if (this.value != null && this.value.equals(value))
				return;
		}
		this.value = value;
		this.setChanged();
		this.notifyObservers(args);
	}
}
