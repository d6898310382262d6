/*
 * Serializable root for every filter model in this package; it holds no state.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

import java.io.Serializable;

public class BaseFilterModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
