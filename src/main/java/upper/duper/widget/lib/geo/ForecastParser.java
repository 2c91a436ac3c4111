package upper.duper.widget.lib.geo;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a weather.forecast reply (yweather:* elements, geo:lat and geo:long inside the item) into a
 * SunTimesData. Tags are matched by their prefixed names, as XmlFetcher's parser is not
 * namespace-aware.
 */
public final class ForecastParser {

	/**
	 * @return the weather, or null when the document is null or holds no yweather:condition (an
	 *         unknown woeid gives an empty result) or cannot be read
	 */
	public static SunTimesData parse(Document doc) {
		if (null == doc) {
			Log.e("ForecastParser", "Invalid doc weather");
			return null;
		}
		try {
			Element root = doc.getDocumentElement();
			root.normalize();
			Element condition = first(root, "yweather:condition");
			if (null == condition) {
				Log.e("ForecastParser", "No weather in reply");
				return null;
			}
			SunTimesData st = new SunTimesData();
			st.code = condition.getAttribute("code");
			st.date = condition.getAttribute("date");
			st.temp = condition.getAttribute("temp");
			st.text = condition.getAttribute("text");

			st.city = attr(root, "yweather:location", "city");
			st.region = attr(root, "yweather:location", "region");
			st.country = attr(root, "yweather:location", "country");
			st.tempUnit = attr(root, "yweather:units", "temperature");
			st.distUnit = attr(root, "yweather:units", "distance");
			st.pressUnit = attr(root, "yweather:units", "pressure");
			st.speedUnit = attr(root, "yweather:units", "speed");
			st.windTemp = attr(root, "yweather:wind", "chill");
			st.windDirection = attr(root, "yweather:wind", "direction");
			st.windSpeed = attr(root, "yweather:wind", "speed");
			st.humidity = attr(root, "yweather:atmosphere", "humidity");
			st.visibility = attr(root, "yweather:atmosphere", "visibility");
			st.pressure = attr(root, "yweather:atmosphere", "pressure");
			st.sunrise = attr(root, "yweather:astronomy", "sunrise");
			st.sunset = attr(root, "yweather:astronomy", "sunset");
			Element lat = first(root, "geo:lat");
			Element lng = first(root, "geo:long");
			st.lat = null == lat ? null : lat.getTextContent();
			st.lng = null == lng ? null : lng.getTextContent();

			// Days the reply lacks stay null.
			NodeList days = root.getElementsByTagName("yweather:forecast");
			for (int i = 0; i < days.getLength() && i < SunTimesData.DAYS; i++) {
				Element f = (Element) days.item(i);
				st.day[i] = f.getAttribute("day");
				st.forecastDate[i] = f.getAttribute("date");
				st.low[i] = f.getAttribute("low");
				st.high[i] = f.getAttribute("high");
				st.forecastText[i] = f.getAttribute("text");
				st.forecastCode[i] = f.getAttribute("code");
			}
			return st;
		} catch (Exception e) {
			Log.e("ForecastParser", "Something wrong with weather doc data: " + e);
			return null;
		}
	}

	private static Element first(Element root, String tag) {
		return (Element) root.getElementsByTagName(tag).item(0);
	}

	private static String attr(Element root, String tag, String name) {
		Element e = first(root, tag);
		return null == e ? null : e.getAttribute(name);
	}
}
