package com.evtetec.datg.javax.xml.stream;

/**
 * Pull reader that an XMLEventAllocator turns into events.
 */
public interface XMLStreamReader {
}
