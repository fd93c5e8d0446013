// Stand-in for the maker's DOM builder, on the JDK's SAX parser.
package telnolor.xml;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Queue;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class DomBuilderHandler extends DefaultHandler {

	final StringBuilder text = new StringBuilder();
	private final Queue<Element> parsed = new ArrayDeque<>();
	private final ArrayDeque<Element> open = new ArrayDeque<>();

	public Queue<Element> getParsedElements() {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text.toString())), this);
		} catch (Exception e) {
			parsed.clear();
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
