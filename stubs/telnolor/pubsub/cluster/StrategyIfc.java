// Stand-in for the host's pubsub cluster strategy.
package telnolor.pubsub.cluster;

import java.util.List;
import telnolor.pubsub.exceptions.PubSubException;
import telnolor.server.Packet;
import telnolor.xmpp.jid.JID;

public interface StrategyIfc {

	List<JID> getNodesForPacket(Packet packet) throws PubSubException;

	void nodeConnected(JID nodeJid);

	void sendNodesModifications(JID... to);
}
