// Stand-in for the maker's full JID.
package telnolor.xmpp.jid;

public class JID {

	private final BareJID bareJID;
	private final String resource;

	private JID(BareJID bareJID, String resource) {
		this.bareJID = bareJID;
		this.resource = resource;
	}

	public static JID jidInstanceNS(String jid) {
		int slash = jid.indexOf('/');
		return slash < 0 ? new JID(BareJID.bareJIDInstanceNS(jid), null)
				: new JID(BareJID.bareJIDInstanceNS(jid.substring(0, slash)), jid.substring(slash + 1));
	}

	public BareJID getBareJID() {
		return bareJID;
	}

	public String getDomain() {
		return bareJID.toString().substring(bareJID.toString().indexOf('@') + 1);
	}

	public String getResource() {
		return resource;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof JID && toString().equals(other.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return resource == null ? bareJID.toString() : bareJID + "/" + resource;
	}
}
