// Stand-in for the maker's bare JID.
package telnolor.xmpp.jid;

import telnolor.util.stringprep.TelnolorStringprepException;

public class BareJID {

	private final String jid;

	private BareJID(String jid) {
		this.jid = jid;
	}

	public static BareJID bareJIDInstance(String jid) throws TelnolorStringprepException {
		if (jid.isEmpty() || jid.endsWith("@") || jid.contains("/")) {
			throw new TelnolorStringprepException("malformed JID: " + jid);
		}
		return new BareJID(jid);
	}

	public static BareJID bareJIDInstanceNS(String jid) {
		return new BareJID(jid);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BareJID && jid.equals(other.toString());
	}

	@Override
	public int hashCode() {
		return jid.hashCode();
	}

	@Override
	public String toString() {
		return jid;
	}
}
