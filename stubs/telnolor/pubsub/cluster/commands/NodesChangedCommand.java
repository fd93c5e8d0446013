// Stand-in for the host's pubsub command applying another node's changes.
package telnolor.pubsub.cluster.commands;

import telnolor.cluster.ClusterController;
import telnolor.component.exceptions.RepositoryException;
import telnolor.kernel.beans.Inject;
import telnolor.pubsub.cluster.ClusteredNodeStrategy;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;

public class NodesChangedCommand {

	@Inject
	private ClusterController cl_controller;

	public void initialize() {
		cl_controller.setCommandListener(ClusteredNodeStrategy.NODES_CHANGED, (from, data) -> {
			for (Element element : data) {
				try {
					executeAction(BareJID.bareJIDInstanceNS(element.getAttribute("service-jid")),
							element.getAttribute("node"), element.getName(), element);
				} catch (RepositoryException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	protected void executeAction(BareJID serviceJid, String nodeName, String action, Element elem)
			throws RepositoryException {
	}
}
