// Stand-in for the host's room presence repository: temporary participants per channel.
package telnolor.mix.model;

import java.util.HashMap;
import java.util.Map;
import telnolor.xmpp.jid.BareJID;
import telnolor.xmpp.jid.JID;

public class RoomPresenceRepository {

	public final Map<BareJID, Map<JID, String>> tempParticipants = new HashMap<>();

	public void addTempParticipant(BareJID channelJID, JID jid, String nickname) {
		tempParticipants.computeIfAbsent(channelJID, channel -> new HashMap<>()).put(jid, nickname);
	}

	public void removeTempParticipant(BareJID channelJID, JID jid, String nickname) {
		tempParticipants.computeIfAbsent(channelJID, channel -> new HashMap<>()).remove(jid);
	}
}
