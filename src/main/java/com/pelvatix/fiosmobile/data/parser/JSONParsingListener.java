package com.pelvatix.fiosmobile.data.parser;

import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

/**
 * JSONParsingListener implemented by handler to
 * get callback for parsing json response.
 * 
 */
public interface JSONParsingListener {

    /**
     * Called with a non-null parsed object.
     */
    public void onParseSuccess(Object parsedObj);
    
    /**
     * Both arguments may be null when parsing produced no object and threw no exception.
     */
    public void onParseError(Object parsedObject, FiOSServiceException serviceExcp);
    
}
