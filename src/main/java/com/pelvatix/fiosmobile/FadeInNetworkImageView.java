package com.pelvatix.fiosmobile;
public class FadeInNetworkImageView extends com.android.volley.toolbox.NetworkImageView { public FadeInNetworkImageView(android.content.Context c){super(c);} }
