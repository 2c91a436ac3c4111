package upper.duper.widget.lib.geo;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * yahoo weather
 * 
 */
public final class WeatherDataHelper {

	/***************************************************************************************************************************************
	 * private data
	 **************************************************************************************************************************************/
	private XmlFetcher fetcher = null; // for xml fetch

	/*
	 * Ctor
	 */
	public WeatherDataHelper() {
		fetcher = new XmlFetcher();
	}

	/**
	 * name redable city description to WOEID
	 * 
	 * @param city:
	 *            redable city. i.e. "London", "London, England" etc
	 * @return WOEID, TIMEZONE_ID or null on error
	 */
	public static String getWoeidAndTimezone(final String city) {
		final Document doc;
		String retVal = null;

		// A null city gives no URL, so the result is null without any network request.
		String url = buildPlaceSearchUrl(city);

		if (null == url) {
			Log.e("WeatherDataHelper", "Can not create WOEID and TZID");
		} else {

			try {
				// A null document leaves the result null, the same as a parse failure.
				doc = XmlFetcher.fetch(url);

				if (null != doc) {
					retVal = parseWoeidAndTimezone(doc);
				}

			} catch (Exception e) {
				Log.e("WeatherDataHelper", "XML Pasing error:" + e);
			}

		}

		return retVal;
	}

	/**
	 * build WOIED from doc
	 * 
	 * @param doc
	 * @return CSV WOIED, TIMEZONE_ID on success, null otherwise
	 */
	private static String parseWoeidAndTimezone(Document doc) {
		String retVal = null;
		String sWOEID = null, sTimezone;

		if (null == doc) {
			Log.e("WeatherDataHelper", "Invalid doc weather");
		} else {

			try {

				Element rootDoc = doc.getDocumentElement();
				// Merges adjacent text nodes, so getFirstChild() below returns each value whole.
				rootDoc.normalize();

				// If the woeid lookup fails, sWOEID stays null and so does the result. If only the
				// timezone fails, the result reads "<woeid>,null".
				try {
					sWOEID = rootDoc.getElementsByTagName("woeid").item(0)
							.getFirstChild().getNodeValue();
					sTimezone = rootDoc.getElementsByTagName("timezone")
							.item(0).getFirstChild().getNodeValue();

				} catch (Exception e) {
					Log.e("WeatherDataHelper", "Something wrong with children doc data");
					sTimezone = null;
				}

				// CSV pair in the form "<woeid>,<timezone>". Callers split it on the first comma.
				if (sWOEID != null) {
					retVal = sWOEID + "," + sTimezone;
				}
			} catch (Exception e) {
				Log.e("WeatherDataHelper", "Something wrong with root doc data");
			}

		}

		return retVal;
	}

	/**
	 * retrieve weather forecast for a location
	 * 
	 * @param location
	 *            WOEID
	 * @param u
	 *            units
	 * @return parsed weather data or null on error
	 */
	public static WeatherData getWeather(final String location, final String u) {

		WeatherData weather = null;

		if (null == location) {
			Log.e("WeatherDataHelper", "Input is invalid");
		} else {
			// A null unit string makes buildWeatherUrl return null, so the result is still null.
			weather = fetchWeather(location, u);
		}

		return weather;
	}

	/**
	 * name redable city description to [name, amin, country] triplet
	 * 
	 * @param city
	 * @return ArrayList of "name, admin, country" strings
	 */
	public static ArrayList searchPlaces(final String city) {
		final Document doc;
		// Stays empty, not null, when the fetch returns no document. It becomes null only when no
		// URL can be built or an exception escapes.
		ArrayList retVal = new ArrayList();

		String url = buildPlaceSearchUrl(city);

		if (null == url) {
			Log.e("WeatherDataHelper", "Can not create WOEID");
			retVal = null;
		} else {

			try {
				doc = XmlFetcher.fetch(url);

				if (null != doc) {
					retVal = parsePlaces(doc);
				}

			} catch (Exception e) {
				retVal = null;
				Log.e("WeatherDataHelper", "XML Pasing error:" + e);
			}

		}

		return retVal;
	}

	/**
	 * build place list from doc, towns only
	 * 
	 * @param doc
	 *            result from searchPlaces()
	 * @return ArrayList of "name, admin, country" strings on success, null
	 *         otherwise
	 */
	private static ArrayList parsePlaces(Document doc) {
		ArrayList retVal = null;

		String name = null;
		String admin = null;
		String country = null;
		String type = null;

		if (null == doc) {
			Log.e("WeatherDataHelper", "Invalid doc weather");
			retVal = null;
		} else {

			retVal = new ArrayList();

			try {

				Element rootDoc = doc.getDocumentElement();
				rootDoc.normalize();

				// Counts <place> elements anywhere under the root. Each field below takes the i-th
				// matching tag in the whole document, so fields pair up with places by position
				// only.
				final int total = rootDoc.getElementsByTagName("place")
						.getLength();
				Log.d("WeatherDataHelper", "Nodes location found : " + total);

				for (int i = 0; i < total; i++) {

					try {
						// A missing field becomes "undefined" instead of dropping the row. An
						// undefined type never equals "town", so that place is skipped.
						type = rootDoc.getElementsByTagName("placeTypeName")
								.item(i).getFirstChild().getNodeValue();
					} catch (Exception e) {
						Log.e("WeatherDataHelper",
								"Something wrong with name children doc data");
						type = "undefined";
					}

					try {
						name = rootDoc.getElementsByTagName("name").item(i)
								.getFirstChild().getNodeValue();
					} catch (Exception e) {
						Log.e("WeatherDataHelper",
								"Something wrong with name children doc data");
						name = "undefined";
					}

					try {
						admin = rootDoc.getElementsByTagName("admin1").item(i)
								.getFirstChild().getNodeValue();
					} catch (Exception e) {
						Log.e("WeatherDataHelper",
								"Something wrong with admin1 children doc data");
						admin = "undefined";
					}

					try {
						country = rootDoc.getElementsByTagName("country")
								.item(i).getFirstChild().getNodeValue();
					} catch (Exception e) {
						country = "undefined";
						Log.e("WeatherDataHelper",
								"Something wrong with country children doc data");
					}

					// Non-town matches such as regions or countries are dropped, so the list can
					// be shorter than total.
					if (type.equalsIgnoreCase("town")) {
						retVal.add(name + ", " + admin + ", " + country);
					}
				}

			} catch (Exception e) {
				// A failure outside the per-field try blocks discards every row collected so far.
				retVal = null;
				Log.e("WeatherDataHelper", "Something wrong with root doc data");
			}

		}

		return retVal;
	}

	/**
	 * fetch weather forecast
	 * 
	 * @see WeatherData
	 * @param woeid
	 *            WOEID
	 * @param u
	 *            units
	 * @return parsed weather data or null on error
	 */
	private static WeatherData fetchWeather(final String woeid, final String u) {

		WeatherData weather = null;

		if (null == woeid) {
			Log.e("WeatherDataHelper", "Invalid location");
		} else {

			String url = buildWeatherUrl(woeid, u);

			if (null == url) {
				Log.e("WeatherDataHelper", "Reg URL error");
			} else {
				try {

					final Document doc = XmlFetcher.fetch(url);

					if (null != doc) {
						weather = ForecastParser.parse(doc);
					}

				} catch (Exception e) {
					Log.e("WeatherDataHelper", "XML Pasing error:" + e);
				}
			}
		}

		return weather;
	}

	/***************************************************************************************************************************************
	 * URL-builders
	 **************************************************************************************************************************************/
	/**
	 * build place search request
	 * 
	 * https://query.yahooapis.com/v1/public/yql?q=select * from geo.places
	 * where text = @text&text=London
	 * 
	 * @param city
	 * @return HTTP get string (UTF-encoded) or null
	 */
	private static String buildPlaceSearchUrl(String city) {

		final String MASK_URL = System.getProperty("yql.url", "https://query.yahooapis.com/v1/public/yql?q=");

		String retVal = null;

		if (city != null) {
			try {
				// The city goes in as the query parameter "text", which the service binds to @text,
				// so quotes in it stay part of the name. Query and city are form-encoded in UTF-8.
				retVal = MASK_URL + URLEncoder.encode("select * from geo.places where "
						+ "text = @text", "UTF-8") + "&text=" + URLEncoder.encode(city, "UTF-8");

			} catch (Exception e) {
				e.printStackTrace();
				retVal = null;
			}
		}

		return retVal;
	}

	/**
	 * build weather yql query
	 * 
	 * <p>
	 * select * from weather.forecast where woeid in ('WOEID') and u='UNITS'
	 * </p>
	 * 
	 * @param sWOEID
	 *            WOEID
	 * @param u
	 *            units
	 * @return HTTP get string (UTF-encoded) or null
	 */
	private static String buildWeatherUrl(String sWOEID, String u) {

		final String MASK_URL = System.getProperty("yql.url", "https://query.yahooapis.com/v1/public/yql?q=");

		String retVal = null;

		// Both the WOEID and the units are required. Either one null gives a null URL, which
		// fetchWeather logs and turns into a null result.
		if (sWOEID != null && u != null) {
			try {

				retVal = MASK_URL + URLEncoder.encode("select * from weather.forecast "
						+ "where woeid in " + "('" + sWOEID + "')" + " and "
						+ "u='" + u + "'", "UTF-8");

			} catch (Exception e) {
				retVal = null;
				e.printStackTrace();
			}
		} else {
			Log.e("WeatherDataHelper", "Invalid input data");
		}

		return retVal;
	}
}
