// Stand-in for the host's cluster connection: the nodes of this JVM, called on the caller's thread.
package telnolor.cluster;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;
import telnolor.xml.Element;
import telnolor.xmpp.jid.JID;

public class ClusterController {

	private static final Map<JID, ClusterController> NODES = new HashMap<>();
	private final Map<String, BiConsumer<JID, Queue<Element>>> listeners = new HashMap<>();
	private final JID nodeJid;

	public ClusterController(JID nodeJid) {
		this.nodeJid = nodeJid;
		NODES.put(nodeJid, this);
	}

	public JID getNodeJid() {
		return nodeJid;
	}

	public void setCommandListener(String name, BiConsumer<JID, Queue<Element>> listener) {
		listeners.put(name, listener);
	}

	public void sendToNodes(String name, JID from, JID... to) {
		sendToNodes(name, new ArrayDeque<>(), from, to);
	}

	public void sendToNodes(String name, Queue<Element> data, JID from, JID... to) {
		for (JID node : to) {
			NODES.get(node).listeners.getOrDefault(name, (sender, received) -> {}).accept(from, data);
		}
	}
}
