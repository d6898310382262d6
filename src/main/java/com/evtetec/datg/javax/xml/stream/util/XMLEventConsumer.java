/*
 * Declares a sink that accepts XMLEvent objects one at a time and may reject any with
 * XMLStreamException.
 */
package com.evtetec.datg.javax.xml.stream.util;

import com.evtetec.datg.javax.xml.stream.XMLStreamException;
import com.evtetec.datg.javax.xml.stream.events.XMLEvent;

public interface XMLEventConsumer {
   void add(XMLEvent event) throws XMLStreamException;
}
