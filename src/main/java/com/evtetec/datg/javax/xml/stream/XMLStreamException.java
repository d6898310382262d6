package com.evtetec.datg.javax.xml.stream;

/**
 * Error while reading or allocating XML stream events.
 */
public class XMLStreamException extends Exception {
    private static final long serialVersionUID = 1L;
}
