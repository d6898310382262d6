package com.meltario.freewaysdk.android;

class Placeholder2 {}
