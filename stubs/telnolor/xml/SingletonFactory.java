// Stand-in for the maker's parser factory.
package telnolor.xml;

public class SingletonFactory {

	private static final SimpleParser PARSER = new SimpleParser();

	public static SimpleParser getParserInstance() {
		return PARSER;
	}
}
