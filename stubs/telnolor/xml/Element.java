// Stand-in for the maker's XML element: attributes kept in insertion order.
package telnolor.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Element {

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<Element> children = new ArrayList<>();

	public Element(String name) {
		this.name = name.intern();
	}

	public String getName() {
		return name;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public Element withAttribute(String key, String value) {
		setAttribute(key, value);
		return this;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public String getAttributeStaticStr(String key) {
		return attributes.get(key);
	}

	public void removeAttribute(String key) {
		attributes.remove(key);
	}

	public void addChild(Element child) {
		children.add(child);
	}

	public List<Element> getChildren() {
		return children;
	}

	public Element getChild(String name) {
		return children.stream().filter(child -> child.name.equals(name)).findFirst().orElse(null);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<" + name);
		attributes.forEach((key, value) -> sb.append(' ').append(key).append("=\"")
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append('"'));
		if (children.isEmpty()) {
			return sb.append("/>").toString();
		}
		sb.append('>');
		children.forEach(sb::append);
		return sb.append("</").append(name).append('>').toString();
	}
}
