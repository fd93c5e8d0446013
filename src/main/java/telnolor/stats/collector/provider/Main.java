/*
 * Runs one statistics upload by hand, end to end. It signs with a fixed key, wrapping the signer
 * so that each response element is printed before it is verified. It sends every log level of the
 * stats loggers to the console, fills in sample server data, and hands that data to an uploader
 * built in debug mode. The upload runs on the uploader's timer thread, and either callback ends
 * the process with status 0. Meanwhile the main thread sleeps for ten minutes.
 */
package telnolor.stats.collector.provider;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import telnolor.stats.collector.DefaultElementSigner;
import telnolor.stats.collector.SignatureException;
import telnolor.stats.collector.StatisticsData;
import telnolor.util.stringprep.TelnolorStringprepException;
import telnolor.xml.Element;
import telnolor.xmpp.jid.BareJID;

/**
 * Test class.
 *
 */
public class Main {

	public static void main(String[] args) throws TelnolorStringprepException {
		// The uploader verifies each server response with this same signer, so this override
		// prints every response element before the inherited check runs.
		DefaultElementSigner signer = new DefaultElementSigner("0000".getBytes()) {
			@Override
			public Element verify(Element el) throws SignatureException {
				System.out.println("verifying element = " + el.toString());
				return super.verify(el);
			}
		};
		// The first argument, when given, is the upload URL; without it the default URL is used. Debug
		// appends the error query.
		StatisticsUploader uploader = new StatisticsUploader(signer, args.length > 0 ? args[0] : null, true);

		// The uploader logs under a child of this logger, so its FINE and FINEST records pass up
		// to this level and console handler.
		Logger logger = Logger.getLogger("telnolor.stats");
		logger.setLevel(Level.ALL);
		ConsoleHandler customHandler = new ConsoleHandler();
		customHandler.setLevel(Level.ALL);
		logger.addHandler(customHandler);

		StatisticsData data = new StatisticsData(BareJID.bareJIDInstance("example.com"));
		data.addVHost(BareJID.bareJIDInstance("test1.com"));
		data.addVHost(BareJID.bareJIDInstance("test2.com"));
		data.setUptime(10000);
		// These are 10 MiB used out of a 100 MiB maximum.
		data.setHeapUsed(10 * 1024 * 1024);
		data.setHeapMax(100 * 1024 * 1024);
		data.setClusterNodesCount(4);
		data.setUsersOnline(1000);
		data.setUsersActive(100);

		// This call returns at once, because the upload and any retries run later on the
		// uploader's timer thread.
		uploader.upload(data, new StatisticsUploader.ResultCallback() {

			@Override
			public void onSuccess(Element el) {
				System.out.println("statistics uploaded = " + (el != null ? el.toString() : null));
				System.exit(0);
			}

			@Override
			public void onFailure(Exception exception) {
				System.out.println("could not upload statistics");
				System.exit(0);
			}
		});

		try {
			// This keeps the main thread alive while the upload is pending; the callbacks normally
			// end the process first.
			Thread.sleep(10 * 60 * 1000);
		} catch (InterruptedException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
