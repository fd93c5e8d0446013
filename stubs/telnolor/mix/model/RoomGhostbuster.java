// Stand-in for the host's MUC ghostbuster.
package telnolor.mix.model;

import telnolor.xmpp.jid.JID;

public interface RoomGhostbuster {

	interface GhostbusterFilter {

		boolean shouldSendPing(JID recipient);
	}
}
