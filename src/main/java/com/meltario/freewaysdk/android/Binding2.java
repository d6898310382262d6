package com.meltario.freewaysdk.android;

class Binding2 {

	Class type;

	Object component;

	Object extra;

}
