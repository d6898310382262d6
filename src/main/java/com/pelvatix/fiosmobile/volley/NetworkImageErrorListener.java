/*
 * Callback for FadeInNetworkImageView load failure or success, set through loadImage.
 */
package com.pelvatix.fiosmobile.volley;

public interface NetworkImageErrorListener {

    public void onError();

    public void onSucess();

}
