/*
 * Carries one parsed weather reply from ForecastParser to its readers as plain strings. Scalar
 * fields hold the place, the units and the current conditions, and six parallel arrays hold the
 * forecast days. The fields are package-private and written only by ForecastParser in this
 * package; code outside reads them through the getters. Nothing is converted or checked, so a
 * temperature stays the reply's text, and a value the reply lacks stays null.
 */
package upper.duper.widget.lib.geo;

/**
 * One weather reply as read by ForecastParser: the place, the units, the current conditions and
 * ten forecast days. Forecast day 1 has the getters without a suffix, days 2 to 10 the getters
 * suffixed 2 to 10. All values are the reply's text as given.
 */
public final class WeatherData {
	/**
	 * This is the length of every forecast array and the cap on the days ForecastParser reads. The
	 * numbered getters stop at 10, so raising this value alone makes no further days readable.
	 */
	static final int DAYS = 10;

	/**
	 * These stay null until ForecastParser sets them. An element missing from the reply keeps them
	 * null, while a missing attribute on a present element gives an empty string.
	 */
	String city, region, country, text, code, date, temp;
	String windTemp, windDirection, windSpeed, humidity, visibility, pressure, sunrise, sunset;
	String tempUnit, distUnit, pressUnit, speedUnit, lat, lng;
	/**
	 * The arrays run in parallel: index i holds day i + 1 in all six, so the day, date, low, high,
	 * text and code of one forecast share an index. The array references are final, but
	 * ForecastParser writes their slots.
	 */
	final String[] day = new String[DAYS], forecastDate = new String[DAYS], low = new String[DAYS];
	final String[] high = new String[DAYS], forecastText = new String[DAYS], forecastCode = new String[DAYS];

	public String getCity() { return city; }
	public String getRegion() { return region; }
	public String getCountry() { return country; }
	public String getText() { return text; }
	public String getCode() { return code; }
	public String getDate() { return date; }
	public String getTemp() { return temp; }
	public String getWindTemp() { return windTemp; }
	public String getWindDirection() { return windDirection; }
	public String getWindSpeed() { return windSpeed; }
	public String getHumidity() { return humidity; }
	public String getVisibility() { return visibility; }
	public String getPressure() { return pressure; }
	public String getSunrise() { return sunrise; }
	public String getSunset() { return sunset; }
	public String getTempUnit() { return tempUnit; }
	public String getDistUnit() { return distUnit; }
	public String getPressUnit() { return pressUnit; }
	public String getSpeedUnit() { return speedUnit; }
	/**
	 * Latitude and longitude come from the text content of geo:lat and geo:long, not from
	 * attributes.
	 */
	public String getLat() { return lat; }
	public String getLng() { return lng; }

	/**
	 * The getters without a suffix read index 0, the first forecast day; for example,
	 * getForecastHigh returns high[0].
	 */
	public String getForecastDay() { return day[0]; }
	public String getForecastDate() { return forecastDate[0]; }
	public String getForecastLow() { return low[0]; }
	public String getForecastHigh() { return high[0]; }
	public String getForecastText() { return forecastText[0]; }
	public String getForecastCode() { return forecastCode[0]; }

	/**
	 * A getter suffixed n reads index n - 1. So getForecastHigh3 returns high[2], which is null
	 * when the reply held fewer than three forecast elements.
	 */
	public String getForecastDay2() { return day[1]; }
	public String getForecastDate2() { return forecastDate[1]; }
	public String getForecastLow2() { return low[1]; }
	public String getForecastHigh2() { return high[1]; }
	public String getForecastText2() { return forecastText[1]; }
	public String getForecastCode2() { return forecastCode[1]; }

	public String getForecastDay3() { return day[2]; }
	public String getForecastDate3() { return forecastDate[2]; }
	public String getForecastLow3() { return low[2]; }
	public String getForecastHigh3() { return high[2]; }
	public String getForecastText3() { return forecastText[2]; }
	public String getForecastCode3() { return forecastCode[2]; }

	public String getForecastDay4() { return day[3]; }
	public String getForecastDate4() { return forecastDate[3]; }
	public String getForecastLow4() { return low[3]; }
	public String getForecastHigh4() { return high[3]; }
	public String getForecastText4() { return forecastText[3]; }
	public String getForecastCode4() { return forecastCode[3]; }

	public String getForecastDay5() { return day[4]; }
	public String getForecastDate5() { return forecastDate[4]; }
	public String getForecastLow5() { return low[4]; }
	public String getForecastHigh5() { return high[4]; }
	public String getForecastText5() { return forecastText[4]; }
	public String getForecastCode5() { return forecastCode[4]; }

	public String getForecastDay6() { return day[5]; }
	public String getForecastDate6() { return forecastDate[5]; }
	public String getForecastLow6() { return low[5]; }
	public String getForecastHigh6() { return high[5]; }
	public String getForecastText6() { return forecastText[5]; }
	public String getForecastCode6() { return forecastCode[5]; }

	public String getForecastDay7() { return day[6]; }
	public String getForecastDate7() { return forecastDate[6]; }
	public String getForecastLow7() { return low[6]; }
	public String getForecastHigh7() { return high[6]; }
	public String getForecastText7() { return forecastText[6]; }
	public String getForecastCode7() { return forecastCode[6]; }

	public String getForecastDay8() { return day[7]; }
	public String getForecastDate8() { return forecastDate[7]; }
	public String getForecastLow8() { return low[7]; }
	public String getForecastHigh8() { return high[7]; }
	public String getForecastText8() { return forecastText[7]; }
	public String getForecastCode8() { return forecastCode[7]; }

	public String getForecastDay9() { return day[8]; }
	public String getForecastDate9() { return forecastDate[8]; }
	public String getForecastLow9() { return low[8]; }
	public String getForecastHigh9() { return high[8]; }
	public String getForecastText9() { return forecastText[8]; }
	public String getForecastCode9() { return forecastCode[8]; }

	/**
	 * Day 10 reads index 9, the last slot that DAYS allows.
	 */
	public String getForecastDay10() { return day[9]; }
	public String getForecastDate10() { return forecastDate[9]; }
	public String getForecastLow10() { return low[9]; }
	public String getForecastHigh10() { return high[9]; }
	public String getForecastText10() { return forecastText[9]; }
	public String getForecastCode10() { return forecastCode[9]; }
}
