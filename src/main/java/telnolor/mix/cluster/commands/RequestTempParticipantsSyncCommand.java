package telnolor.mix.cluster.commands;

import telnolor.cluster.ClusterController;
import telnolor.kernel.beans.Bean;
import telnolor.kernel.beans.Inject;
import telnolor.mix.cluster.RoomPresenceRepositoryClustered;
import telnolor.mix.cluster.StrategyIfc;

/**
 * Answers the sync request of a node that joined: announces each temporary participant held here
 * and sends them to that node only, which may not know this node yet.
 */
@Bean(name = "requestTempParticipantsSyncCmd", parent = StrategyIfc.class, active = true)
public class RequestTempParticipantsSyncCommand {

	@Inject
	private ClusterController cl_controller;
	@Inject
	private StrategyIfc strategy;
	// Optional bean. When it is absent, this node answers nothing.
	@Inject(nullAllowed = true)
	private RoomPresenceRepositoryClustered roomPresenceRepository;

	public void initialize() {
		cl_controller.setCommandListener("request-temp-participants-sync", (nodeJid, data) -> {
			if (roomPresenceRepository != null) {
				roomPresenceRepository.tempParticipants.forEach((channelJID, participants) -> participants.forEach(
						(jid, nickname) -> strategy.tempParticipantAdded(channelJID, jid, nickname)));
				strategy.sendNodesModifications(nodeJid);
			}
		});
	}
}
