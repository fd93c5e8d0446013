/*
 * Signs server statistics, serializes them to XML and POSTs them to a collector URL on a
 * background Timer thread. Each attempt reads the response line by line into XML elements, then
 * checks the first element with the same signer used for signing. An attempt succeeds only if that
 * element's type attribute is "result". An HTTP error, an I/O or signature failure, an empty body
 * or any other type schedules another attempt with a longer delay. After the attempt numbered 10,
 * the caller's callback gets onFailure instead.
 */
package telnolor.stats.collector.provider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import telnolor.stats.collector.ElementSigner;
import telnolor.stats.collector.SignatureException;
import telnolor.stats.collector.StatisticsData;
import telnolor.xml.DomBuilderHandler;
import telnolor.xml.Element;
import telnolor.xml.SimpleParser;
import telnolor.xml.SingletonFactory;

public class StatisticsUploader {

	private static final Logger LOGGER = Logger.getLogger(StatisticsUploader.class.getCanonicalName());
	/**
	 * One static Timer serves every instance, so all attempts run one at a time on a single
	 * thread, and a slow request holds back the others.
	 */
	private static final Timer TIMER = new Timer();
	private final String uploadUrl;
	public static final String ERROR_QUERY = "?returnError=true";
	/**
	 * This is 60000 ms: the connect timeout is one minute and the read timeout is five times that.
	 */
	private static final int TIMEOUT_MS = (int) TimeUnit.MINUTES.toMillis(1);
	private static final SimpleParser PARSER = SingletonFactory.getParserInstance();

	private final ElementSigner elementSigner;

	public StatisticsUploader(ElementSigner elementSigner) {
		this.elementSigner = elementSigner;
		this.uploadUrl = "https://stats.collector.example/upload";
	}

	/**
	 * For example, a null path in debug mode gives the default URL followed by
	 * "?returnError=true".
	 */
	public StatisticsUploader(ElementSigner elementSigner, String path, boolean debug) {
		this.elementSigner = elementSigner;
		if (path == null) {
			path = "https://stats.collector.example/upload";
		}
		this.uploadUrl = path + (debug ? ERROR_QUERY : "");
	}

	/**
	 * Signing happens on the caller's thread, so its exceptions reach the caller. The first
	 * attempt is scheduled with no delay, and the method returns without waiting.
	 */
	public void upload(StatisticsData data, ResultCallback resultCallback) {
		Element dataEl = data.toElement();
		dataEl = elementSigner.sign(dataEl);
		scheduleUpload(dataEl.toString(), resultCallback, 0);
	}

	/**
	 * tryNumber counts from 0, and the delay is tryNumber times two minutes; for example, try 3
	 * waits 6 minutes. Tries 0 to 10 make 11 attempts at most.
	 */
	private void scheduleUpload(final String data, final ResultCallback resultCallback, final int tryNumber) {
		LOGGER.log(Level.FINEST, "queuing data for upload = {0} try no = {1}", new Object[]{data, tryNumber});
		TIMER.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					boolean ok = false;
					Element result = null;
					Exception exception = null;
					try {
						URL url = new URL(uploadUrl);
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setConnectTimeout(TIMEOUT_MS);
						urlConnection.setReadTimeout(TIMEOUT_MS * 5);
						urlConnection.setDoOutput(true);
						urlConnection.setRequestMethod("POST");
						urlConnection.setRequestProperty("Accept", "*/*");
						urlConnection.setRequestProperty("Content-Type", "application/xml");
						urlConnection.setRequestProperty("Content-Length", String.valueOf(data.length()));
						LOGGER.log(Level.FINE, "Sending data: {0} to url: {1}", new Object[]{data, url});
						OutputStream os = urlConnection.getOutputStream();
						os.write(data.getBytes());
						os.flush();
						os.close();
						int responseCode = urlConnection.getResponseCode();
						// Integer division keeps only the hundreds digit, so 200 to 299 pass,
						// while 404 gives 4 and throws. The catch below handles HTTPException as
						// an IOException.
						if ((responseCode / 100) != 2) {
							LOGGER.log(Level.FINE, "Server responded with the code: {0} and message: {1}",
									   new Object[]{responseCode, urlConnection.getResponseMessage()});
							throw new HTTPException(responseCode);
						}
						BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						StringBuffer sb = new StringBuffer();
						String newLine;
						DomBuilderHandler handler = new DomBuilderHandler();
						// Each line goes to the parser as it arrives, and the line breaks are
						// dropped. The joined text is kept only for the log.
						while ((newLine = br.readLine()) != null) {
							sb.append(newLine);
							PARSER.parse(handler, newLine.toCharArray(), 0, newLine.length());
						}
						br.close();
						LOGGER.log(Level.FINE, "Received: {0}", sb.toString());
						Queue<Element> parsed = handler.getParsedElements();
						// Only the first parsed element counts. When its type is not "result", no
						// exception is set, so a final failure of this kind passes null to
						// onFailure.
						if (!parsed.isEmpty()) {
							result = parsed.poll();
							result = elementSigner.verify(result);
							ok = "result".equals(result.getAttribute("type"));
						} else {
							throw new IOException("No response");
						}
					} catch (IOException e) {
						LOGGER.log(Level.SEVERE, "exception uploading statistics", e);
						exception = e;
					} catch (SignatureException se) {
						LOGGER.log(Level.SEVERE, "exception uploading statistics", se);
						exception = se;
					}
					if (!ok) {
						// With ten retries, the waits add up to 2+4+…+20 = 110 minutes before the
						// failure is reported.
						if (tryNumber >= 10) {
							LOGGER.log(Level.WARNING, "could not upload statistics data, permanent upload failure");
							resultCallback.onFailure(exception);
							return;
						}
						LOGGER.log(Level.FINE, "could not upload statistics data, queuing for retry, attempt " +
								tryNumber + " out of 10");
						scheduleUpload(data, resultCallback, tryNumber + 1);
						return;
					}
					LOGGER.log(Level.FINER, "statistics data successfully uploaded");
					resultCallback.onSuccess(result);
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE, "exception during processing upload request, should not happen", e);
				}
			}
			// delay grows by two minutes with every retry
		}, TimeUnit.MINUTES.toMillis(tryNumber << 1));
	}

	/**
	 * Called on the timer thread, with at most one method per upload.
	 */
	public interface ResultCallback {

		void onSuccess(Element response);

		/**
		 * Receives the exception from the last attempt, or null when that attempt's response was
		 * not of type "result".
		 */
		void onFailure(Exception exception);

	}
}
