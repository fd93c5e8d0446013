package telnolor.stats.collector;

import telnolor.xml.Element;

/**
 * Signs elements, and verifies the signatures of elements received.
 */
public interface ElementSigner {

	Element sign(Element element);

	Element verify(Element element) throws SignatureException;

}
