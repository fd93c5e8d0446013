// Stand-in for the maker's malformed JID exception.
package telnolor.util.stringprep;

public class TelnolorStringprepException extends Exception {

	public TelnolorStringprepException(String message) {
		super(message);
	}
}
