package com.meltario.freewaysdk.android;

class EmptyHolder2 {
}
