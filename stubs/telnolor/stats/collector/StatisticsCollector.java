// Stand-in for the statistics collector service.
package telnolor.stats.collector;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import telnolor.xml.DomBuilderHandler;
import telnolor.xml.Element;
import telnolor.xml.SingletonFactory;

public class StatisticsCollector {

	private static final ElementSigner SIGNER = new DefaultElementSigner("0000".getBytes());

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/upload", exchange -> {
			char[] body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).toCharArray();
			DomBuilderHandler handler = new DomBuilderHandler();
			SingletonFactory.getParserInstance().parse(handler, body, 0, body.length);
			Element answer = new Element("response").withAttribute("type", "result");
			try {
				Element statistics = handler.getParsedElements().poll();
				if (statistics == null) {
					throw new SignatureException("no element received");
				}
				System.out.println("received statistics = " + SIGNER.verify(statistics));
			} catch (SignatureException e) {
				answer.setAttribute("type", "error");
				if ("returnError=true".equals(exchange.getRequestURI().getQuery())) {
					answer.setAttribute("error", e.getMessage());
				}
			}
			byte[] bytes = SIGNER.sign(answer).toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}
}
