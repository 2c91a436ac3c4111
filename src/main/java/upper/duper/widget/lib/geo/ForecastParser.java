/*
 * Turns a fetched weather DOM into a WeatherData. It reads the current condition, place, units,
 * wind, atmosphere, astronomy and coordinates from the first element of each kind, then up to ten
 * forecast elements in document order. Every failure path logs and returns null, so a caller needs
 * only a null check.
 */
package upper.duper.widget.lib.geo;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a weather.forecast reply (yweather:* elements, geo:lat and geo:long inside the item) into a
 * WeatherData. Tags are matched by their prefixed names, as XmlFetcher's parser is not
 * namespace-aware.
 */
public final class ForecastParser {

	/**
	 * @return the weather, or null when the document is null or holds no yweather:condition (an
	 *         unknown woeid gives an empty result) or cannot be read
	 */
	public static WeatherData parse(Document doc) {
		if (null == doc) {
			Log.e("ForecastParser", "Invalid doc weather");
			return null;
		}
		try {
			Element root = doc.getDocumentElement();
			// Merges adjacent text nodes and drops empty ones before any element is looked up.
			root.normalize();
			Element condition = first(root, "yweather:condition");
			// The condition is the only element that must be present; any other missing element
			// just leaves its fields null.
			if (null == condition) {
				Log.e("ForecastParser", "No weather in reply");
				return null;
			}
			WeatherData weather = new WeatherData();
			weather.code = condition.getAttribute("code");
			weather.date = condition.getAttribute("date");
			weather.temp = condition.getAttribute("temp");
			weather.text = condition.getAttribute("text");

			weather.city = attr(root, "yweather:location", "city");
			weather.region = attr(root, "yweather:location", "region");
			weather.country = attr(root, "yweather:location", "country");
			weather.tempUnit = attr(root, "yweather:units", "temperature");
			weather.distUnit = attr(root, "yweather:units", "distance");
			weather.pressUnit = attr(root, "yweather:units", "pressure");
			weather.speedUnit = attr(root, "yweather:units", "speed");
			weather.windTemp = attr(root, "yweather:wind", "chill");
			weather.windDirection = attr(root, "yweather:wind", "direction");
			weather.windSpeed = attr(root, "yweather:wind", "speed");
			weather.humidity = attr(root, "yweather:atmosphere", "humidity");
			weather.visibility = attr(root, "yweather:atmosphere", "visibility");
			weather.pressure = attr(root, "yweather:atmosphere", "pressure");
			weather.sunrise = attr(root, "yweather:astronomy", "sunrise");
			weather.sunset = attr(root, "yweather:astronomy", "sunset");
			Element lat = first(root, "geo:lat");
			Element lng = first(root, "geo:long");
			weather.lat = null == lat ? null : lat.getTextContent();
			weather.lng = null == lng ? null : lng.getTextContent();

			// Days the reply lacks stay null.
			NodeList days = root.getElementsByTagName("yweather:forecast");
			// Forecasts are read in document order and the loop stops at WeatherData.DAYS, so a
			// reply with twelve forecast elements fills indices 0 to 9 and drops the last two.
			for (int i = 0; i < days.getLength() && i < WeatherData.DAYS; i++) {
				Element f = (Element) days.item(i);
				weather.day[i] = f.getAttribute("day");
				weather.forecastDate[i] = f.getAttribute("date");
				weather.low[i] = f.getAttribute("low");
				weather.high[i] = f.getAttribute("high");
				weather.forecastText[i] = f.getAttribute("text");
				weather.forecastCode[i] = f.getAttribute("code");
			}
			return weather;
		} catch (Exception e) {
			// Any runtime error while reading is logged and reported as no weather, the same as a
			// null document.
			Log.e("ForecastParser", "Something wrong with weather doc data: " + e);
			return null;
		}
	}

	/**
	 * item(0) on an empty NodeList returns null, and the cast lets null through, so a missing tag
	 * gives null.
	 */
	private static Element first(Element root, String tag) {
		return (Element) root.getElementsByTagName(tag).item(0);
	}

	/**
	 * A missing element yields null, but a present element without the attribute yields the empty
	 * string from getAttribute, so callers can meet two different absent values.
	 */
	private static String attr(Element root, String tag, String name) {
		Element e = first(root, tag);
		return null == e ? null : e.getAttribute(name);
	}
}
