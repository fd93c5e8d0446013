package telnolor.stats.collector;

/**
 * Thrown when an element has no signature or a wrong one.
 */
public class SignatureException extends Exception {

	public SignatureException(String message) {
		super(message);
	}

}
