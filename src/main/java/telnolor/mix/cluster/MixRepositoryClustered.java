/*
 * Wraps the MIX repository so that local changes are announced to the cluster. After each
 * superclass call succeeds, a config-node item write or a participant update or removal is passed
 * to the injected strategy. updateChannelConfiguration and invalidateChannelParticipant only
 * delegate and send no notice. NodesChangedCommand uses those two methods to apply changes from
 * other nodes, so a received change is not sent again.
 */
package telnolor.mix.cluster;

import telnolor.component.exceptions.RepositoryException;
import telnolor.kernel.beans.Bean;
import telnolor.kernel.beans.Inject;
import telnolor.mix.model.IParticipant;
import telnolor.mix.model.MixRepository;
import telnolor.pubsub.exceptions.PubSubException;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;

@Bean(name = "mixRepository", parent = MixComponentClustered.class, active = true)
public class MixRepositoryClustered<T>
		extends MixRepository<T> {

	/**
	 * With PartitionedChannelsStrategy injected, the notification calls do nothing.
	 */
	@Inject
	private StrategyIfc strategy;

	@Override
	public void itemWritten(BareJID serviceJID, String node, String id, String publisher, Element item, String uuid) {
		super.itemWritten(serviceJID, node, id, publisher, item, uuid);
		// Only items on the channel config node are announced. Putting the constant first keeps a
		// null node from throwing.
		if ("urn:xmpp:mix:nodes:config".equals(node)) {
			strategy.channelConfigurationChanged(serviceJID, item);
		}
	}

	@Override
	public void updateChannelConfiguration(BareJID serviceJID, Element item) {
		super.updateChannelConfiguration(serviceJID, item);
	}

	@Override
	public IParticipant updateParticipant(BareJID channelJID, BareJID participantJID, String nick) throws RepositoryException, PubSubException {
		IParticipant participant = super.updateParticipant(channelJID, participantJID, nick);
		// This runs only after the superclass call returns. If that call throws, no notification
		// is queued.
		strategy.invalidateChannelParticipant(channelJID, participantJID);
		return participant;
	}

	@Override
	public void removeParticiapnt(BareJID channelJID, BareJID participantJID) throws RepositoryException {
		super.removeParticiapnt(channelJID, participantJID);
		// Removal uses the same invalidation notice as an update.
		strategy.invalidateChannelParticipant(channelJID, participantJID);
	}

	@Override
	public void invalidateChannelParticipant(BareJID channelJID, BareJID participantJID) throws RepositoryException {
		super.invalidateChannelParticipant(channelJID, participantJID);
	}
}
