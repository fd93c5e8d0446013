/*
 * Signs and verifies elements with an HMAC-SHA256 over the element's serialized text,
 * Base64-encoded into a signature attribute. verify takes the attribute out, recomputes over the
 * remaining text, puts the received value back and only then compares. The element is therefore
 * left as it arrived, whether or not the check passes.
 */
package telnolor.stats.collector;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import telnolor.xml.Element;

/**
 * Signs an element with an HMAC of the shared key over its text without the signature, kept in its
 * signature attribute.
 */
public class DefaultElementSigner
		implements ElementSigner {

	private static final String SIGNATURE = "signature";
	private final SecretKeySpec key;

	public DefaultElementSigner(byte[] key) {
		this.key = new SecretKeySpec(key, "HmacSHA256");
	}

	@Override
	public Element sign(Element element) {
		element.setAttribute(SIGNATURE, signature(element));
		return element;
	}

	@Override
	public Element verify(Element element) throws SignatureException {
		String signature = element.getAttribute(SIGNATURE);
		if (signature == null) {
			throw new SignatureException("no signature");
		}
		element.removeAttribute(SIGNATURE);
		// Computed with the attribute removed, the same state sign hashed before adding it.
		String expected = signature(element);
		element.setAttribute(SIGNATURE, signature);
		if (!signature.equals(expected)) {
			throw new SignatureException("wrong signature");
		}
		return element;
	}

	private String signature(Element element) {
		try {
			// A new Mac is made for each call because a Mac instance holds state between init and
			// doFinal and is not meant to be shared across threads.
			Mac mac = Mac.getInstance(key.getAlgorithm());
			mac.init(key);
			return Base64.getEncoder().encodeToString(mac.doFinal(element.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
