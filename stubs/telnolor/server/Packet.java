// Stand-in for the host's packet.
package telnolor.server;

import telnolor.xml.Element;
import telnolor.xmpp.StanzaType;
import telnolor.xmpp.jid.JID;

public class Packet {

	private final Element elem;

	public Packet(Element elem) {
		this.elem = elem;
	}

	public Element getElement() {
		return elem;
	}

	public String getElemName() {
		return elem.getName();
	}

	public StanzaType getType() {
		return StanzaType.valueOf(elem.getAttribute("type"));
	}

	public JID getStanzaTo() {
		return elem.getAttribute("to") == null ? null : JID.jidInstanceNS(elem.getAttribute("to"));
	}

	public JID getStanzaFrom() {
		return elem.getAttribute("from") == null ? null : JID.jidInstanceNS(elem.getAttribute("from"));
	}
}
