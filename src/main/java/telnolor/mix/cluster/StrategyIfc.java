/*
 * Adds four channel change callbacks to the ghostbuster ping filter, the MUC broadcast filter and
 * the pubsub cluster strategy. A cluster strategy can then either propagate those changes to other
 * nodes or ignore them.
 */
package telnolor.mix.cluster;

import telnolor.mix.model.RoomGhostbuster;
import telnolor.mix.modules.RoomPresenceModule;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;
import telnolor.xmpp.jid.JID;

public interface StrategyIfc
		extends RoomGhostbuster.GhostbusterFilter, RoomPresenceModule.MucMessageBroadcastFilter,
				telnolor.pubsub.cluster.StrategyIfc {

	void channelConfigurationChanged(BareJID channelJID, Element item);

	void invalidateChannelParticipant(BareJID channelJID, BareJID participantJID);

	void tempParticipantAdded(BareJID channelJID, JID jid, String nickname);

	void tempParticipantRemoved(BareJID channelJID, JID jid, String nickname);

}
