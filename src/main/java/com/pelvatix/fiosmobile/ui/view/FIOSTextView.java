package com.pelvatix.fiosmobile.ui.view;
public class FIOSTextView extends android.widget.TextView { public FIOSTextView(android.content.Context c){super(c);} }
