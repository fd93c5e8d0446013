/*
 * Collects one server's statistics into a single element named statistics. The server JID and each
 * figure are stored as attributes, and each added virtual host becomes a vhost child. toElement
 * returns that same element, so later setters and addVHost calls still change what a caller
 * already holds.
 */
package telnolor.stats.collector;

import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;

/**
 * Statistics of one server, kept as the attributes of one element with a child per virtual host.
 */
public class StatisticsData {

	private final Element element = new Element("statistics");

	public StatisticsData(BareJID serverJid) {
		element.setAttribute("server", serverJid.toString());
	}

	public void addVHost(BareJID vhost) {
		element.addChild(new Element("vhost").withAttribute("jid", vhost.toString()));
	}

	public void setUptime(long uptime) {
		// Figures are stored as decimal text, for example an uptime of 3600 becomes the attribute
		// value "3600".
		element.setAttribute("uptime", String.valueOf(uptime));
	}

	public void setHeapUsed(long heapUsed) {
		element.setAttribute("heap-used", String.valueOf(heapUsed));
	}

	public void setHeapMax(long heapMax) {
		element.setAttribute("heap-max", String.valueOf(heapMax));
	}

	public void setClusterNodesCount(int clusterNodesCount) {
		element.setAttribute("cluster-nodes", String.valueOf(clusterNodesCount));
	}

	public void setUsersOnline(int usersOnline) {
		element.setAttribute("users-online", String.valueOf(usersOnline));
	}

	public void setUsersActive(int usersActive) {
		element.setAttribute("users-active", String.valueOf(usersActive));
	}

	/**
	 * Callers may change the returned element; the signer, for one, adds its signature attribute
	 * to it.
	 */
	public Element toElement() {
		return element;
	}
}
