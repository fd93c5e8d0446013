// Stand-in for the maker's exception for a malformed JID.
package telnolor.util.stringprep;

public class TelnolorStringprepException extends Exception {

	public TelnolorStringprepException(String message) {
		super(message);
	}
}
