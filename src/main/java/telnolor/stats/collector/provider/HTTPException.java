/*
 * An IOException that carries the non-2xx HTTP status code a statistics upload got back from the
 * server.
 */
package telnolor.stats.collector.provider;

import java.io.IOException;

public class HTTPException extends IOException {

	private final int statusCode;

	public HTTPException(int statusCode) {
		super("Received HTTP error code = " + statusCode);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
