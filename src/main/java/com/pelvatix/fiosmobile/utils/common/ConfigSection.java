/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.pelvatix.fiosmobile.utils.common;

public class ConfigSection {
}
