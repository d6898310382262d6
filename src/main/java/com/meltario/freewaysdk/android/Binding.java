/*
 * Plain holder of a type, a component object and an extra object.
 */
package com.meltario.freewaysdk.android;

class Binding {

	Class type;

	Object component;

	Object extra;

}
