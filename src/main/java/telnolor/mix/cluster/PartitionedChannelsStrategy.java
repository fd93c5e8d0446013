package telnolor.mix.cluster;

import telnolor.pubsub.cluster.PartitionedStrategy;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;
import telnolor.xmpp.jid.JID;

/**
 * Routes by service JID only. Change notifications are ignored, and both filters always return
 * true, since the one node that handles a channel broadcasts its messages and sends its pings.
 */
public class PartitionedChannelsStrategy
		extends PartitionedStrategy
		implements StrategyIfc {

	/**
	 * The node name is ignored, so every node of a channel maps to the same cluster node.
	 */
	public JID getNodeForServiceNode(JID serviceJid, String node) {
		return super.getNodeForServiceJid(serviceJid);
	}

	@Override
	public void channelConfigurationChanged(BareJID channelJID, Element item) {
	}

	@Override
	public void invalidateChannelParticipant(BareJID channelJID, BareJID participantJID) {
	}

	@Override
	public void tempParticipantAdded(BareJID channelJID, JID jid, String nickname) {
	}

	@Override
	public void tempParticipantRemoved(BareJID channelJID, JID jid, String nickname) {
	}

	@Override
	public boolean shouldBroadcastMucMessage(JID recipient) {
		return true;
	}

	@Override
	public boolean shouldSendPing(JID recipient) {
		return true;
	}
}
