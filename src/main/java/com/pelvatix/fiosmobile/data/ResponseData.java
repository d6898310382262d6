package com.pelvatix.fiosmobile.data;

/** This class is base class for all response data */

public abstract class ResponseData {

}
