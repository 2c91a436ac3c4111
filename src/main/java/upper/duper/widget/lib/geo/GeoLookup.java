/*
 * Turns a latitude and longitude into a GeoResult. lookup rejects null input, and buildUrl wraps
 * the pair in a query and URL-encodes it. fetchResult fetches that URL as an XML Document through
 * XmlFetcher.fetch and hands it to GeoParser.parse. Each failure yields null rather than an
 * exception.
 */
package upper.duper.widget.lib.geo;

import android.util.Log;

import java.net.URLEncoder;

import org.w3c.dom.Document;

public final class GeoLookup {
	/**
	 * Endpoint prefix, which the yql.url system property can override. The encoded query is
	 * appended as is, so any replacement must end exactly where the query value begins.
	 */
	private static String baseUrl = "https://query.yahooapis.com/v1/public/yql?q=";
	private  XmlFetcher fetcher = null;
	
	public GeoLookup() {
		fetcher = new XmlFetcher();
	}

	public static GeoResult lookup(String latitude, String longitude) {
		GeoResult res = null;
		if (latitude != null && longitude != null) {
			res = fetchResult(latitude, longitude);
		} else {
			Log.e("GeoNamesDataHelper", "Invalid input data");
		}
		return res;
	}

	private static GeoResult fetchResult(String latitude, String longitude) {
		GeoResult res = null;
		String url = buildUrl(latitude, longitude);
		if (url == null) {
			Log.e("GeoNamesDataHelper", "Reg URL error");
		} else {
			try {
				Document doc = XmlFetcher.fetch(url);
				if (doc != null) {
					res = GeoParser.parse(doc);
				}
			} catch (Exception e) {
				Log.e("GeoNamesDataHelper", "XML Pasing error:" + e);
			}
		}
		return res;
	}

	private static String buildUrl(String latitude, String longitude) {
		String url = null;
		if (latitude != null && longitude != null) {
			try {				
				String query = "select * from geo.places where text='(" + latitude + ","+ longitude + ")'";
				query = URLEncoder.encode(query, "UTF-8");
				url = System.getProperty("yql.url", baseUrl) + query;
			} catch (Exception ignored) {}
		} else {
			Log.e("GeoNamesDataHelper", "Invalid input data");
		}
		return url;
	}
}
