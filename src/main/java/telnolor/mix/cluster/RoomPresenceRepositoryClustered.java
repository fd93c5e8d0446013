package telnolor.mix.cluster;

import telnolor.kernel.beans.Bean;
import telnolor.kernel.beans.Inject;
import telnolor.mix.model.RoomPresenceRepository;
import telnolor.xmpp.jid.BareJID;
import telnolor.xmpp.jid.JID;

/**
 * Room presence repository that reports temporary participants joining and leaving to the strategy
 * so that other cluster nodes can update their copies.
 */
@Bean(name = "roomPresenceRepository", parent = MixComponentClustered.class, active = true)
public class RoomPresenceRepositoryClustered
		extends RoomPresenceRepository {

	@Inject
	private StrategyIfc strategy;

	@Override
	public void addTempParticipant(BareJID channelJID, JID jid, String nickname) {
		super.addTempParticipant(channelJID, jid, nickname);
		strategy.tempParticipantAdded(channelJID, jid, nickname);
	}

	@Override
	public void removeTempParticipant(BareJID channelJID, JID jid, String nickname) {
		super.removeTempParticipant(channelJID, jid, nickname);
		strategy.tempParticipantRemoved(channelJID, jid, nickname);
	}

	/**
	 * The ...NoEvent variants do not notify, because NodesChangedCommand calls them when applying a
	 * change from another node and a notification would send it back out.
	 */
	public void addTempParticipantNoEvent(BareJID channelJID, JID jid, String nickname) {
		super.addTempParticipant(channelJID, jid, nickname);
	}

	public void removeTempParticipantNoEvent(BareJID channelJID, JID jid, String nickname) {
		super.removeTempParticipant(channelJID, jid, nickname);
	}
}
