/*
 * Applies channel change notifications received from other cluster nodes. executeAction dispatches
 * on the action name; the four constants match the element names queued by
 * ClusteredChannelsStrategy. Any other action falls through to the pubsub superclass. Each case
 * calls a repository method that does not announce the change again, so applying it does not echo
 * it back to the cluster. The room presence repository may be absent. In that case the temporary
 * participant join and leave actions are ignored.
 */
package telnolor.mix.cluster.commands;

import telnolor.component.exceptions.RepositoryException;
import telnolor.kernel.beans.Bean;
import telnolor.kernel.beans.Inject;
import telnolor.mix.cluster.MixRepositoryClustered;
import telnolor.mix.cluster.RoomPresenceRepositoryClustered;
import telnolor.mix.cluster.StrategyIfc;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;
import telnolor.xmpp.jid.JID;

@Bean(name = "nodesChangedCmd", parent = StrategyIfc.class, active = true)
public class NodesChangedCommand
		extends telnolor.pubsub.cluster.commands.NodesChangedCommand {

	public static final String CHANNEL_CONFIG_CHANGED = "channel-config-changed";
	public static final String CHANNEL_PARTICIPANT_INVALIDATED = "channel-participant-invalidated";
	public static final String TEMP_PARTICIPANT_JOINED = "channel-temp-participant-joined";
	public static final String TEMP_PARTICIPANT_LEFT = "channel-temp-participant-left";

	@Inject
	private MixRepositoryClustered mixRepository;
	/**
	 * When this is null, the two temporary participant cases skip their work.
	 */
	@Inject(nullAllowed = true)
	private RoomPresenceRepositoryClustered roomPresenceRepository;

	@Override
	protected void executeAction(BareJID serviceJid, String nodeName, String action, Element elem)
			throws RepositoryException {
		switch (action) {
			case CHANNEL_CONFIG_CHANGED:
				// Reads the item child that channelConfigurationChanged attached.
				mixRepository.updateChannelConfiguration(serviceJid, elem.getChild("item"));
				break;
			case CHANNEL_PARTICIPANT_INVALIDATED: {
				mixRepository.invalidateChannelParticipant(serviceJid, BareJID.bareJIDInstanceNS(
						elem.getAttributeStaticStr("participant")));
				break;
			}
			case TEMP_PARTICIPANT_JOINED: {
				// With no room presence repository injected, the notice is dropped.
				if (roomPresenceRepository != null) {
					JID jid = JID.jidInstanceNS(elem.getAttributeStaticStr("jid"));
					roomPresenceRepository.addTempParticipantNoEvent(serviceJid, jid, elem.getAttributeStaticStr("nick"));
				}
				break;
			}
			case TEMP_PARTICIPANT_LEFT: {
				if (roomPresenceRepository != null) {
					JID jid = JID.jidInstanceNS(elem.getAttributeStaticStr("jid"));
					roomPresenceRepository.removeTempParticipantNoEvent(serviceJid, jid, elem.getAttributeStaticStr("nick"));
				}
				break;
			}
			default:
				// Actions not specific to MIX are left to the pubsub node handling.
				super.executeAction(serviceJid, nodeName, action, elem);
		}
	}

}
