// Stand-in for the host's MUC presence module.
package telnolor.mix.modules;

import telnolor.xmpp.jid.JID;

public interface RoomPresenceModule {

	interface MucMessageBroadcastFilter {

		boolean shouldBroadcastMucMessage(JID recipient);
	}
}
