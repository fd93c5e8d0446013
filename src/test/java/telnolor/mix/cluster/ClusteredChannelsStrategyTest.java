/*
 * Tests MIX clustering on nodes A and B, built and connected the way ClusterExample does it, in
 * one JVM. Most tests make changes on A, flush them with sendNodesModifications and check B's
 * copies. Others check which node pings, broadcasts to or gets a packet for users of the local and
 * the remote domain. The runtime is a shared singleton, so only its onlineLocally set is cleared
 * before each test, and online keeps what earlier tests added.
 */
package telnolor.mix.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import telnolor.cluster.ClusterController;
import telnolor.kernel.Kernel;
import telnolor.pubsub.PubSubComponent;
import telnolor.pubsub.cluster.ClusteredNodeStrategy;
import telnolor.server.Packet;
import telnolor.sys.TelnolorRuntime;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;
import telnolor.xmpp.jid.JID;

public class ClusteredChannelsStrategyTest {

	/**
	 * Node list sorted by JID text is A then B, so a hash modulo 2 of 0 picks A and 1 picks B,
	 * which the JID notes below depend on.
	 */
	private static final JID B = JID.jidInstanceNS("sess-man@node-b");
	private static final BareJID CHANNEL = BareJID.bareJIDInstanceNS("channel@mix.example.com");
	// With nodes A and B, a JID with an even hash code is handled by A, an odd one by B.
	private static final JID ALICE = JID.jidInstanceNS("alice@example.com/phone"); // bare JID: B
	private static final JID BOB = JID.jidInstanceNS("bob@example.com/phone"); // bare JID: A
	private static final JID DAVE = JID.jidInstanceNS("dave@remote.org/phone"); // bare JID: A, full JID: B
	private static final JID HEIDI = JID.jidInstanceNS("heidi@remote.org/pc"); // bare and full JID: B
	private final TelnolorRuntime runtime = TelnolorRuntime.getTelnolorRuntime();
	private Kernel a;
	private Kernel b;
	private ClusteredChannelsStrategy strategyA;
	private MixRepositoryClustered<?> repositoryA;
	private RoomPresenceRepositoryClustered presenceA;

	@Before
	public void startNodes() throws Exception {
		runtime.onlineLocally.clear();
		a = ClusterExample.node("sess-man@node-a", new RoomPresenceRepositoryClustered());
		b = ClusterExample.node(B.toString(), new RoomPresenceRepositoryClustered());
		// Connected before the beans are fetched, so every test starts with both nodes in each
		// node's list.
		ClusterExample.connect(a, b);
		strategyA = a.getInstance(ClusteredChannelsStrategy.class);
		repositoryA = a.getInstance(MixRepositoryClustered.class);
		presenceA = a.getInstance(RoomPresenceRepositoryClustered.class);
	}

	@Test
	public void configurationItemWrittenOnAReachesBAndBSendsNothingBack() throws Exception {
		Element item = new Element("item");
		repositoryA.itemWritten(CHANNEL, "urn:xmpp:mix:nodes:config", "1", "admin@example.com", item, "u1");
		strategyA.sendNodesModifications();
		// Expects B to hold the very element A wrote, not a copy of it.
		assertSame(item, b.getInstance(MixRepositoryClustered.class).configurations.get(CHANNEL));
		// Replaces A's nodes-changed listener with a check that B's flushed queue is empty,
		// proving that applying A's change on B queued nothing to send back.
		a.getInstance(ClusterController.class).setCommandListener(ClusteredNodeStrategy.NODES_CHANGED,
				(from, data) -> assertTrue(data.isEmpty()));
		b.getInstance(ClusteredChannelsStrategy.class).sendNodesModifications();
	}

	@Test
	public void participantUpdatedOrRemovedOnAIsDroppedFromBsCache() throws Exception {
		MixRepositoryClustered<?> repositoryB = b.getInstance(MixRepositoryClustered.class);
		// B caches both participants first. A's update of alice and removal of bob must each drop
		// the entry on B, so B's channel map ends empty rather than holding "alicia".
		repositoryB.updateParticipant(CHANNEL, ALICE.getBareJID(), "alice");
		repositoryB.updateParticipant(CHANNEL, BOB.getBareJID(), "bob");
		repositoryA.updateParticipant(CHANNEL, ALICE.getBareJID(), "alicia");
		repositoryA.removeParticiapnt(CHANNEL, BOB.getBareJID());
		strategyA.sendNodesModifications();
		assertTrue(repositoryB.participants.get(CHANNEL).isEmpty());
	}

	@Test
	public void tempParticipantOnAReachesBAndIsDroppedQuietlyWhereThereIsNoRepository() throws Exception {
		// A third node without a presence repository also receives A's temporary participant
		// changes; the test fails if applying them there throws.
		ClusterExample.connect(a, ClusterExample.node("sess-man@node-c"));
		// B's live map, so the later asserts see what the flushes change.
		Map<BareJID, Map<JID, String>> heldByB = b.getInstance(RoomPresenceRepositoryClustered.class).tempParticipants;
		presenceA.addTempParticipant(CHANNEL, ALICE, "alice");
		strategyA.sendNodesModifications();
		assertEquals(Map.of(ALICE, "alice"), heldByB.get(CHANNEL));
		presenceA.removeTempParticipant(CHANNEL, ALICE, "alice");
		strategyA.sendNodesModifications();
		// The leave removes alice but keeps the channel's now empty map, so get does not return
		// null here.
		assertTrue(heldByB.get(CHANNEL).isEmpty());
	}

	@Test
	public void nodeThatJoinsGetsTheTempParticipantsOfTheOthers() throws Exception {
		presenceA.addTempParticipant(CHANNEL, ALICE, "alice");
		presenceA.addTempParticipant(BareJID.bareJIDInstanceNS("lobby@mix.example.com"), DAVE, "dave");
		// The flush gives B the same two entries. C then connects to B only, and B's answer to C's
		// sync request is expected to give C exactly B's set.
		strategyA.sendNodesModifications();
		Kernel c = ClusterExample.node("sess-man@node-c", new RoomPresenceRepositoryClustered());
		ClusterExample.connect(b, c);
		assertEquals(b.getInstance(RoomPresenceRepositoryClustered.class).tempParticipants,
				c.getInstance(RoomPresenceRepositoryClustered.class).tempParticipants);
	}

	@Test
	public void ghostbusterPingsInTheCommentsOrderAndGetsThePingResult() throws Exception {
		runtime.online.add(ALICE);
		runtime.onlineLocally.add(ALICE);
		// alice is local and online on A, dave is remote with a bare JID handled by A, and heidi's
		// bare JID is handled by B. So A pings the first two and leaves heidi to B.
		assertTrue(strategyA.shouldSendPing(ALICE));
		assertTrue(strategyA.shouldSendPing(DAVE));
		assertFalse(strategyA.shouldSendPing(HEIDI));
		Element result = new Element("iq").withAttribute("type", "result").withAttribute("from", HEIDI.toString())
				.withAttribute("to", CHANNEL.toString());
		// The result of heidi's ping is expected to go to B, the node that sent it.
		assertEquals(List.of(B), strategyA.getNodesForPacket(new Packet(result)));
	}

	@Test
	public void mucMessageGoesToLocalRecipientsOnlineHereAndRemoteOnesHandledHere() {
		runtime.onlineLocally.add(ALICE);
		// alice is online on A; bob is local but not online on A; dave is remote and handled by A.
		assertTrue(strategyA.shouldBroadcastMucMessage(ALICE));
		assertFalse(strategyA.shouldBroadcastMucMessage(BOB));
		assertTrue(strategyA.shouldBroadcastMucMessage(DAVE));
	}

	@Test
	public void partitionedStrategyPutsEveryNodeOfAChannelOnOneClusterNode() throws Exception {
		PartitionedChannelsStrategy strategy = new PartitionedChannelsStrategy();
		// The Kernel injects the pubsub component and a controller with A's node JID into this
		// separate strategy, then initializes it.
		new Kernel(strategy, new PubSubComponent(), new ClusterController(strategyA.getLocalNodeJid()));
		strategy.nodeConnected(B);
		JID channel = JID.jidInstanceNS(CHANNEL.toString());
		for (String node : List.of("urn:xmpp:mix:nodes:config", "urn:xmpp:mix:nodes:messages", "urn:xmpp:mix:nodes:presence")) {
			// Each of the channel's three MIX nodes must land on the cluster node chosen for the
			// channel JID itself.
			assertEquals(strategy.getNodeForServiceJid(channel), strategy.getNodeForServiceNode(channel, node));
		}
		assertTrue(strategy.shouldSendPing(DAVE) && strategy.shouldBroadcastMucMessage(DAVE));
	}
}
