package com.evtetec.datg.javax.xml.stream.events;

/**
 * An event of an XML stream.
 */
public interface XMLEvent {
}
