// Stand-in for the host's partitioned pubsub strategy.
package telnolor.pubsub.cluster;

import java.util.Objects;
import telnolor.xmpp.jid.JID;

public class PartitionedStrategy extends ClusteredNodeStrategy {

	public JID getNodeForServiceNode(JID serviceJid, String node) {
		return getNodeForHashCode(Objects.hash(serviceJid, node));
	}

	public JID getNodeForServiceJid(JID serviceJid) {
		return getNodeForHashCode(serviceJid.hashCode());
	}
}
