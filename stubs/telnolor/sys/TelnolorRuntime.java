// Stand-in for the host's runtime: who is online in the cluster and on the node asked.
package telnolor.sys;

import java.util.HashSet;
import java.util.Set;
import telnolor.xmpp.jid.JID;

public class TelnolorRuntime {

	private static final TelnolorRuntime RUNTIME = new TelnolorRuntime();
	public final Set<JID> online = new HashSet<>();
	public final Set<JID> onlineLocally = new HashSet<>();

	public static TelnolorRuntime getTelnolorRuntime() {
		return RUNTIME;
	}

	public boolean isJidOnline(JID jid) {
		return online.contains(jid);
	}

	public boolean isJidOnlineLocally(JID jid) {
		return onlineLocally.contains(jid);
	}
}
