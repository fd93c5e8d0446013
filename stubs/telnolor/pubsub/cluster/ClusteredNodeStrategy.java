// Stand-in for the host's clustered pubsub strategy: a hash code picks a node of the sorted list.
package telnolor.pubsub.cluster;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;
import telnolor.cluster.ClusterController;
import telnolor.kernel.beans.Inject;
import telnolor.pubsub.PubSubComponent;
import telnolor.pubsub.exceptions.PubSubException;
import telnolor.server.Packet;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;
import telnolor.xmpp.jid.JID;

public class ClusteredNodeStrategy implements StrategyIfc {

	public static final String NODES_CHANGED = "nodes-changed";
	protected final ThreadLocal<Queue<Element>> nodesModifications = ThreadLocal.withInitial(ArrayDeque::new);
	@Inject
	protected PubSubComponent pubSubComponent;
	@Inject
	protected ClusterController cl_controller;
	protected JID localNodeJid;
	private final List<JID> nodes = new ArrayList<>();

	public void initialize() {
		localNodeJid = cl_controller.getNodeJid();
		nodes.add(localNodeJid);
	}

	public JID getLocalNodeJid() {
		return localNodeJid;
	}

	public boolean handleLocally(BareJID jid) {
		return localNodeJid.equals(getNodeForHashCode(jid.hashCode()));
	}

	public JID getNodeForHashCode(int hashCode) {
		return nodes.get(Math.floorMod(hashCode, nodes.size()));
	}

	@Override
	public List<JID> getNodesForPacket(Packet packet) throws PubSubException {
		return List.of(getNodeForHashCode(packet.getStanzaTo().getBareJID().hashCode()));
	}

	@Override
	public void nodeConnected(JID nodeJid) {
		nodes.add(nodeJid);
		nodes.sort(Comparator.comparing(JID::toString));
		requestSync(nodeJid);
	}

	protected void requestSync(JID nodeJid) {
	}

	@Override
	public void sendNodesModifications(JID... to) {
		Queue<Element> data = nodesModifications.get();
		nodesModifications.remove();
		cl_controller.sendToNodes(NODES_CHANGED, data, localNodeJid,
				to.length > 0 ? to : nodes.stream().filter(node -> !node.equals(localNodeJid)).toArray(JID[]::new));
	}
}
