// Stand-in for the maker's DOM builder: the JDK's SAX parser builds the elements of the text collected.
package telnolor.xml;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Queue;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class DomBuilderHandler extends DefaultHandler {

	final StringBuilder text = new StringBuilder();
	private final Queue<Element> parsed = new ArrayDeque<>();
	private final Deque<Element> open = new ArrayDeque<>();
	private boolean done;

	public Queue<Element> getParsedElements() {
		if (!done) {
			done = true;
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text.toString())), this);
			} catch (Exception e) {
				parsed.clear();
			}
		}
		return parsed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		Element element = new Element(qName);
		for (int i = 0; i < attributes.getLength(); i++) {
			element.setAttribute(attributes.getQName(i), attributes.getValue(i));
		}
		if (open.isEmpty()) {
			parsed.add(element);
		} else {
			open.peek().addChild(element);
		}
		open.push(element);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		open.pop();
	}
}
