/*
 * Runs two cluster nodes, A and B, in one JVM and prints what each node holds after a series of
 * channel changes and what each decides for a local and a remote user. node builds one node's
 * beans, connect tells each node about the other, and sent flushes A's queued changes and prints
 * B's copy. The steps run in a fixed order. B's lobby entry reaches A when the nodes connect. A
 * then writes a configuration, changes participants that B has cached, and adds and removes a
 * temporary participant. Last, bob is marked online, and each node prints its ping, broadcast and
 * ping-result routing choices for bob and heidi.
 */
package telnolor.mix.cluster;

import java.util.ArrayList;
import java.util.List;
import telnolor.cluster.ClusterController;
import telnolor.kernel.Kernel;
import telnolor.mix.cluster.commands.NodesChangedCommand;
import telnolor.mix.cluster.commands.RequestTempParticipantsSyncCommand;
import telnolor.server.Packet;
import telnolor.sys.TelnolorRuntime;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;
import telnolor.xmpp.jid.JID;

/**
 * Does the host's part for two cluster nodes in this JVM and prints what each holds and decides.
 */
public class ClusterExample {

	/**
	 * Set in main before the first call to sent, which flushes A's queue through it.
	 */
	static ClusteredChannelsStrategy strategyA;

	public static void main(String[] args) throws Exception {
		// Each node gets its own presence repository; a node built without one drops temporary
		// participant joins and leaves sent to it.
		Kernel a = node("sess-man@node-a", new RoomPresenceRepositoryClustered());
		Kernel b = node("sess-man@node-b", new RoomPresenceRepositoryClustered());
		BareJID channel = BareJID.bareJIDInstance("channel@mix.example.com");
		// bob is a local user, online on node A only; heidi is a remote user whose JID node B handles.
		JID alice = JID.jidInstanceNS("alice@example.com/phone"), bob = JID.jidInstanceNS("bob@example.com/pc");
		JID heidi = JID.jidInstanceNS("heidi@remote.org/pc");
		var presenceA = a.getInstance(RoomPresenceRepositoryClustered.class);
		var presenceB = b.getInstance(RoomPresenceRepositoryClustered.class);
		var repositoryA = a.getInstance(MixRepositoryClustered.class);
		var repositoryB = b.getInstance(MixRepositoryClustered.class);
		strategyA = a.getInstance(ClusteredChannelsStrategy.class);
		// B's lobby join is queued and flushed before the nodes know each other, so A can only get
		// it from the sync it asks for when connected.
		presenceB.addTempParticipant(BareJID.bareJIDInstance("lobby@mix.example.com"), alice, "alice");
		b.getInstance(ClusteredChannelsStrategy.class).sendNodesModifications();
		connect(a, b);
		System.out.println("A joined B and holds " + presenceA.tempParticipants);

		repositoryA.itemWritten(channel, "urn:xmpp:mix:nodes:config", "1", "admin@example.com", new Element("item"), "u1");
		sent("A wrote the configuration", repositoryB.configurations);
		// B caches bob and heidi itself first, so the changes A makes next have entries on B to
		// drop.
		repositoryB.updateParticipant(channel, bob.getBareJID(), "bob");
		repositoryB.updateParticipant(channel, heidi.getBareJID(), "heidi");
		// B is expected to drop its cached bob rather than store "robert", because the change
		// arrives as an invalidation of that participant.
		repositoryA.updateParticipant(channel, bob.getBareJID(), "robert");
		sent("A updated bob", repositoryB.participants);
		repositoryA.removeParticiapnt(channel, heidi.getBareJID());
		sent("A removed heidi", repositoryB.participants);
		presenceA.addTempParticipant(channel, alice, "alice");
		sent("alice joined on A", presenceB.tempParticipants);
		presenceA.removeTempParticipant(channel, alice, "alice");
		sent("alice left on A", presenceB.tempParticipants);

		// The runtime is one object shared by both nodes here, so bob counts as online for both.
		TelnolorRuntime.getTelnolorRuntime().online.add(bob);
		TelnolorRuntime.getTelnolorRuntime().onlineLocally.add(bob);
		for (Kernel node : List.of(a, b)) {
			var strategy = node.getInstance(ClusteredChannelsStrategy.class);
			for (JID user : List.of(bob, heidi)) {
				// An iq result from the user to the channel, the shape of an answer to a ping.
				Element result = new Element("iq").withAttribute("type", "result").withAttribute("from", user.toString())
						.withAttribute("to", channel.toString());
				System.out.println(strategy.getLocalNodeJid() + ", " + user + ": ping " + strategy.shouldSendPing(user) + ", broadcast "
						+ strategy.shouldBroadcastMucMessage(user) + ", ping result to " + strategy.getNodesForPacket(new Packet(result)));
			}
			// Cleared after node A's turn, so on node B bob is online but not local, as if he were
			// connected to A only.
			TelnolorRuntime.getTelnolorRuntime().onlineLocally.clear();
		}
	}

	/**
	 * Requires strategyA to be set; the print comes after the flush so it shows B's copy once A's
	 * changes are applied.
	 */
	static void sent(String change, Object heldByB) {
		strategyA.sendNodesModifications();
		System.out.println(change + ", B holds " + heldByB);
	}

	static Kernel node(String jid, Object... optionalBeans) throws Exception {
		MixComponentClustered component = new MixComponentClustered();
		component.localDomains.add("example.com");
		List<Object> beans = new ArrayList<>(List.of(optionalBeans));
		beans.addAll(List.of(new ClusterController(JID.jidInstanceNS(jid)), component, new ClusteredChannelsStrategy(),
				new MixRepositoryClustered<>(), new NodesChangedCommand(), new RequestTempParticipantsSyncCommand()));
		return new Kernel(beans.toArray());
	}

	/**
	 * Both sides are told, because each strategy keeps its own node list; the side told first also
	 * asks the other for its temporary participants.
	 */
	static void connect(Kernel node, Kernel other) {
		node.getInstance(MixComponentClustered.class).nodeConnected(other.getInstance(ClusterController.class).getNodeJid());
		other.getInstance(MixComponentClustered.class).nodeConnected(node.getInstance(ClusterController.class).getNodeJid());
	}
}
