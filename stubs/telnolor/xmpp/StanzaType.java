// Stand-in for the maker's stanza types.
package telnolor.xmpp;

public enum StanzaType {
	get, set, result, error
}
