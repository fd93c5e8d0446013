/*
 * Tests the statistics upload against a local collector, and the signer's rejection of changed or
 * unsigned elements. The upload test starts a collector and sends a statistics element for one
 * server with one vhost. It then waits for whichever callback fires and expects a result-type
 * response.
 */
package telnolor.stats.collector.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import telnolor.stats.collector.DefaultElementSigner;
import telnolor.stats.collector.SignatureException;
import telnolor.stats.collector.StatisticsCollector;
import telnolor.stats.collector.StatisticsData;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;

public class StatisticsUploaderTest {

	/**
	 * One signer signs and verifies, so both sides use the same key.
	 */
	private final DefaultElementSigner signer = new DefaultElementSigner("0000".getBytes());

	@Test
	public void uploadReachesOnSuccessWithTheVerifiedResult() throws Exception {
		HttpServer collector = StatisticsCollector.start(0);
		// Capacity one, since exactly one callback is expected; a second add would throw.
		BlockingQueue<Object> outcome = new ArrayBlockingQueue<>(1);
		StatisticsData data = new StatisticsData(BareJID.bareJIDInstance("example.com"));
		data.addVHost(BareJID.bareJIDInstance("test1.com"));
		// The URL takes its port from the started collector's address.
		new StatisticsUploader(signer, "http://localhost:" + collector.getAddress().getPort() + "/upload", true)
				.upload(data, new StatisticsUploader.ResultCallback() {
					@Override
					public void onSuccess(Element response) {
						outcome.add(response);
					}

					@Override
					public void onFailure(Exception exception) {
						outcome.add(exception);
					}
				});
		// Holds the response or the failure exception, or null if no callback fired within 30
		// seconds.
		Object response = outcome.poll(30, TimeUnit.SECONDS);
		collector.stop(0);
		assertEquals("result", ((Element) response).getAttribute("type"));
	}

	@Test
	public void changedOrUnsignedElementsFailVerify() throws Exception {
		Element signed = signer.sign(new Element("statistics").withAttribute("uptime", "10"));
		// Changing an attribute after signing makes the recomputed HMAC differ from the stored
		// one, so verify throws.
		signed.setAttribute("uptime", "11");
		assertThrows(SignatureException.class, () -> signer.verify(signed));
		// Without a signature attribute, verify throws before computing any HMAC.
		assertThrows(SignatureException.class, () -> signer.verify(new Element("statistics")));
	}
}
