package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.Serializable;

/**
 * Base data class for models.
 * 
 */
public class BaseModel implements Serializable {

}
