/*
 * Tests URLConn against a local HttpServer whose one handler records the method and body of the
 * last request and answers two lines of UTF-8 text, with 302 for /moved, 404 for /missing and 200
 * for any other path.
 */
package com.cydavia.fortune.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class URLConnTest {
	private HttpServer server;
	private String request;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port on the loopback interface; url() reads it back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			for (int b; (b = in.read()) >= 0; ) body.write(b);
			// Stored as the method, a space and the body, so a request with no body reads as "GET
			// ".
			request = ex.getRequestMethod() + " " + body.toString("US-ASCII");
			String path = ex.getRequestURI().getPath();
			int code = path.equals("/moved") ? 302 : path.equals("/missing") ? 404 : 200;
			byte[] answer = "첫 줄\n둘째 줄\n".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(code, answer.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private URL url(String path) throws Exception {
		return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
	}

	@Test
	public void paramsArePostedAsAnEucKrFormAndTheBodyIsReadWithoutLineBreaks() throws Exception {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("deviceToken", "토큰 1");
		params.put("deviceId", null);
		URLConn conn = new URLConn();
		assertEquals(200, conn.UrlConn(url("/checkToken"), params));
		// The params go out as a POST form in insertion order, the Korean text as EUC-KR bytes,
		// the space as + and the null value as the word null.
		assertEquals("POST deviceToken=%C5%E4%C5%AB+1&deviceId=null", request);
		// The two lines come back joined, with their line breaks dropped.
		assertEquals("첫 줄둘째 줄", conn.getInputStreamToString());
	}

	@Test
	public void withoutParamsItGets() throws Exception {
		assertEquals(200, new URLConn().UrlConn(url("/getAdKeyInfo/x"), null));
		assertEquals("GET ", request);
	}

	@Test
	public void a302IsReadAndReportedAs200() throws Exception {
		URLConn conn = new URLConn();
		// The 302 carries no Location, and the test expects its body read and the call reported as
		// 200.
		assertEquals(200, conn.UrlConn(url("/moved"), null));
		assertEquals("첫 줄둘째 줄", conn.getInputStreamToString());
	}

	@Test
	public void otherCodesAreReturnedUnreadAndFailuresGiveMinusOne() throws Exception {
		URLConn conn = new URLConn();
		assertEquals(404, conn.UrlConn(url("/missing"), null));
		assertNull(conn.getInputStreamToString());
		// Nothing listens on port 1, so the connection fails and UrlConn returns -1 instead of
		// throwing.
		assertEquals(-1, new URLConn().UrlConn(new URL("http://127.0.0.1:1/"), null));
	}
}
