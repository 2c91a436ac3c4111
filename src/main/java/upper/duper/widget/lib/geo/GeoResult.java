/*
 * Holds one place from a geo.places reply as immutable strings and exposes them through getters.
 */
package upper.duper.widget.lib.geo;

/**
 * One place as read by GeoParser from a geo.places reply.
 */
public final class GeoResult {
	private final String woeid;
	private final String name;
	private final String region;
	private final String country;
	private final String localityTown;
	private final String localitySuburb;
	private final String tzid;

	/**
	 * Arguments go in the order woeid, name, region, country, town, suburb, timezone id. All of
	 * them are strings, so swapping two still compiles.
	 */
	public GeoResult(String woeid, String placeName, String regionCode, String countryCode,
			String localityTown, String localitySuburb, String timezoneId) {
		this.woeid = woeid;
		this.name = placeName;
		this.region = regionCode;
		this.country = countryCode;
		this.localityTown = localityTown;
		this.localitySuburb = localitySuburb;
		this.tzid = timezoneId;
	}

	public String getWoeid() {
		return woeid;
	}

	public String getTzid() {
		return tzid;
	}

	public String getName() {
		return name;
	}

	public String getCountry() {
		return country;
	}

	public String getLocalityTown() {
		return localityTown;
	}

	public String getLocalitySuburb() {
		return localitySuburb;
	}
}
