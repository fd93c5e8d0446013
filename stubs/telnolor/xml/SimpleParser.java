// Stand-in for the maker's streaming XML parser.
package telnolor.xml;

public class SimpleParser {

	public void parse(DomBuilderHandler handler, char[] data, int off, int len) {
		handler.text.append(data, off, len);
	}
}
