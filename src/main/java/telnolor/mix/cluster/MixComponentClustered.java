package telnolor.mix.cluster;

import telnolor.kernel.beans.Inject;
import telnolor.pubsub.PubSubComponent;
import telnolor.xmpp.jid.JID;

/**
 * The MIX component of one cluster node, created by the host with its beans. It hands the host's
 * "node joined" event to the strategy.
 */
public class MixComponentClustered
		extends PubSubComponent {

	@Inject
	private StrategyIfc strategy;

	public void nodeConnected(JID nodeJid) {
		strategy.nodeConnected(nodeJid);
	}
}
