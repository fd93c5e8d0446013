/*
 * Adapts the inherited clustered pubsub strategy to MIX channels in three ways: it picks the
 * cluster node that handles ghostbuster pings, it picks the node that broadcasts MUC messages, and
 * it queues channel change notifications for other nodes. Each change callback builds an element
 * whose name matches an action constant in NodesChangedCommand, which applies it on the receiving
 * nodes. getClusterNodeForGhostbusterPing is the one decision shared by shouldSendPing and
 * getNodesForPacket. Because of that, a ping result goes back to the node that sent the ping.
 */
package telnolor.mix.cluster;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import telnolor.kernel.beans.Bean;
import telnolor.pubsub.cluster.ClusteredNodeStrategy;
import telnolor.pubsub.exceptions.PubSubException;
import telnolor.server.Packet;
import telnolor.sys.TelnolorRuntime;
import telnolor.xml.Element;
import telnolor.xmpp.StanzaType;
import telnolor.xmpp.jid.BareJID;
import telnolor.xmpp.jid.JID;

@Bean(name = "strategy", parent = MixComponentClustered.class, active = true)
public class ClusteredChannelsStrategy
		extends ClusteredNodeStrategy
		implements StrategyIfc {

	private static final Logger log = Logger.getLogger(ClusteredChannelsStrategy.class.getCanonicalName());

	@Override
	public List<JID> getNodesForPacket(Packet packet) throws PubSubException {
		// A ping result is an empty result. One addressed to a bare JID goes to the node that
		// getClusterNodeForGhostbusterPing picks for its sender, which is the same node that
		// shouldSendPing allowed to send the ping.
		if (packet.getElemName() == "iq" && packet.getType() == StanzaType.result && packet.getStanzaTo() != null &&
				packet.getStanzaTo().getResource() == null && packet.getElement().getChildren().isEmpty()) {
			return Collections.singletonList(getClusterNodeForGhostbusterPing(packet.getStanzaFrom()));
		}
		// Every other packet uses the inherited routing.
		return super.getNodesForPacket(packet);
	}

	@Override
	public void channelConfigurationChanged(BareJID channelJID, Element item) {
		// The name matches CHANNEL_CONFIG_CHANGED. The item is attached as a child because the
		// receiver reads it with getChild("item").
		Element element = new Element("channel-config-changed");
		element.setAttribute("service-jid", channelJID.toString());
		element.addChild(item);
		nodesModifications.get().offer(element);
	}

	@Override
	public void invalidateChannelParticipant(BareJID channelJID, BareJID participantJID) {
		// The name matches CHANNEL_PARTICIPANT_INVALIDATED. The receiver parses the participant
		// attribute back into a BareJID.
		Element element = new Element("channel-participant-invalidated");
		element.setAttribute("service-jid", channelJID.toString());
		element.setAttribute("participant", participantJID.toString());
		nodesModifications.get().offer(element);
	}

	@Override
	public void tempParticipantAdded(BareJID channelJID, JID jid, String nickname) {
		// The attribute names jid and nick are the ones the TEMP_PARTICIPANT_JOINED handler reads
		// back.
		nodesModifications.get().offer(new Element("channel-temp-participant-joined").withAttribute("service-jid", channelJID.toString())
						.withAttribute("jid", jid.toString())
						.withAttribute("nick", nickname));
	}

	@Override
	public void tempParticipantRemoved(BareJID channelJID, JID jid, String nickname) {
		// Mirrors tempParticipantAdded under the name TEMP_PARTICIPANT_LEFT, with the same
		// attributes.
		nodesModifications.get().offer(new Element("channel-temp-participant-left").withAttribute("service-jid", channelJID.toString())
				.withAttribute("jid", jid.toString())
				.withAttribute("nick", nickname));
	}

	@Override
	public boolean shouldBroadcastMucMessage(JID recipient) {
		// A recipient in a local domain gets the broadcast from a node only if that node holds one
		// of its sessions. A remote recipient is decided by bare JID, so every resource of one
		// remote bare JID gets the same answer.
		if (pubSubComponent.isLocalDomain(recipient.getDomain())) {
			boolean jidOnlineLocally = TelnolorRuntime.getTelnolorRuntime().isJidOnlineLocally(recipient);
			log.log(Level.FINEST, () -> "should broadcast MUC message to local " + recipient + ": " + jidOnlineLocally );
			return jidOnlineLocally;
		} else {
			boolean handleLocally = handleLocally(recipient.getBareJID());
			log.log(Level.FINEST, () -> "should broadcast MUC message to remote " + recipient + ": " + handleLocally);
			return handleLocally;
		}
	}

	@Override
	public boolean shouldSendPing(JID recipient) {
		// Returns true only when the chosen node is this node.
		return getLocalNodeJid().equals(getClusterNodeForGhostbusterPing(recipient));
	}

	@Override
	protected void requestSync(JID nodeJid) {
		super.requestSync(nodeJid);
		// After the inherited sync request, this asks the same node for a sync of temporary
		// participants as well.
		cl_controller.sendToNodes("request-temp-participants-sync", localNodeJid, nodeJid);
	}

	/**
	 * Tries three rules in order. A local-domain sender that is online on this node is handled
	 * here. Otherwise, if handleLocally accepts the bare JID, it is handled here too. Otherwise
	 * the node is chosen from the hash code of the full JID.
	 */
	protected JID getClusterNodeForGhostbusterPing(JID sender) {
		TelnolorRuntime telnolorRuntime = TelnolorRuntime.getTelnolorRuntime();
		// The sender must be both online and online locally for the first rule to apply.
		if (pubSubComponent.isLocalDomain(sender.getDomain()) && telnolorRuntime.isJidOnline(sender)
				&& telnolorRuntime.isJidOnlineLocally(sender)) {
			return getLocalNodeJid();
		} else if (handleLocally(sender.getBareJID())) {
			return getLocalNodeJid();
		} else {
			return getNodeForHashCode(sender.hashCode());
		}
	}
}
