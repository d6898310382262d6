/*
 * Declares how XMLEvent objects are built from an XMLStreamReader, either returned to the caller
 * or pushed into an XMLEventConsumer.
 */
package com.evtetec.datg.javax.xml.stream.util;

import com.evtetec.datg.javax.xml.stream.XMLStreamException;
import com.evtetec.datg.javax.xml.stream.XMLStreamReader;
import com.evtetec.datg.javax.xml.stream.events.XMLEvent;

public interface XMLEventAllocator {
   XMLEvent allocate(XMLStreamReader reader) throws XMLStreamException;

   void allocate(XMLStreamReader reader, XMLEventConsumer consumer) throws XMLStreamException;

   /**
    * Returns another allocator with the same contract.
    */
   XMLEventAllocator newInstance();
}
