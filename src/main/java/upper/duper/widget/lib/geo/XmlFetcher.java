/*
 * Downloads an XML document over HTTP and parses it, throwing on any failure instead of returning
 * null.
 */
package upper.duper.widget.lib.geo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * One HTTP GET of an XML reply, parsed to a DOM. The parser is not namespace-aware, so prefixed
 * tags are looked up by their full name, e.g. "yweather:condition". A failed connection, a non-200
 * status or a malformed reply throws; the callers catch and log it.
 */
public final class XmlFetcher {

	public static Document fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Each timeout is 15 seconds, so a stalled server ends in an exception instead of blocking
		// the calling task indefinitely.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				// The stream is closed before the outer finally disconnects, both when parsing
				// succeeds and when it throws.
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
