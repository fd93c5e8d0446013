// Stand-in for the host's MIX repository: one node's channel configurations and participants.
package telnolor.mix.model;

import java.util.HashMap;
import java.util.Map;
import telnolor.component.exceptions.RepositoryException;
import telnolor.pubsub.exceptions.PubSubException;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;

public class MixRepository<T> {

	public final Map<BareJID, Element> configurations = new HashMap<>();
	public final Map<BareJID, Map<BareJID, IParticipant>> participants = new HashMap<>();

	public record Participant(BareJID jid, String nick) implements IParticipant {
	}

	public void itemWritten(BareJID serviceJID, String node, String id, String publisher, Element item, String uuid) {
		if ("urn:xmpp:mix:nodes:config".equals(node)) {
			configurations.put(serviceJID, item);
		}
	}

	public void updateChannelConfiguration(BareJID serviceJID, Element item) {
		configurations.put(serviceJID, item);
	}

	public IParticipant updateParticipant(BareJID channelJID, BareJID participantJID, String nick)
			throws RepositoryException, PubSubException {
		IParticipant participant = new Participant(participantJID, nick);
		participants.computeIfAbsent(channelJID, jid -> new HashMap<>()).put(participantJID, participant);
		return participant;
	}

	public void removeParticiapnt(BareJID channelJID, BareJID participantJID) throws RepositoryException {
		invalidateChannelParticipant(channelJID, participantJID);
	}

	public void invalidateChannelParticipant(BareJID channelJID, BareJID participantJID) throws RepositoryException {
		participants.computeIfAbsent(channelJID, jid -> new HashMap<>()).remove(participantJID);
	}
}
