/*
 * Stand-in for the old YQL weather web service (geo.places and weather.forecast), for the tests and
 * the start command; not part of the app. It answers on 127.0.0.1 with replies computed from the
 * request: places come from stubs/places.csv, weather is derived from the woeid and the date.
 *
 *   WeatherStub stub = WeatherStub.start();   // free port
 *   System.setProperty("yql.url", stub.url());  // http://127.0.0.1:PORT/v1/public/yql?q=
 *   stub.stop();
 *
 * Run alone (from the project directory): java stubs/weatherstub/WeatherStub.java
 */
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WeatherStub {

	/** One row of places.csv. */
	static final class Place {
		String woeid, type, name, admin1, country, locality1, locality2, timezone;
		double lat, lng;
	}

	private static final Pattern GEO = Pattern.compile(
			"(?is)\\s*select \\* from geo\\.places where text\\s*=\\s*(?:'([^']*)'|@(\\w+))\\s*");
	private static final Pattern WEATHER = Pattern.compile(
			"(?is)\\s*select \\* from weather\\.forecast where woeid in \\('([^']*)'\\) and u\\s*=\\s*'([cf])'\\s*");
	private static final Pattern LATLNG = Pattern.compile("\\(\\s*([-+.\\dEe]+)\\s*,\\s*([-+.\\dEe]+)\\s*\\)");

	/** Yahoo condition texts, index = code 0..47. */
	private static final String[] TEXTS = ("Tornado|Tropical Storm|Hurricane|Severe Thunderstorms|Thunderstorms|"
			+ "Mixed Rain And Snow|Mixed Rain And Sleet|Mixed Snow And Sleet|Freezing Drizzle|Drizzle|Freezing Rain|"
			+ "Showers|Showers|Snow Flurries|Light Snow Showers|Blowing Snow|Snow|Hail|Sleet|Dust|Foggy|Haze|Smoky|"
			+ "Blustery|Windy|Cold|Cloudy|Mostly Cloudy|Mostly Cloudy|Partly Cloudy|Partly Cloudy|Clear|Sunny|"
			+ "Fair|Fair|Mixed Rain And Hail|Hot|Isolated Thunderstorms|Scattered Thunderstorms|"
			+ "Scattered Thunderstorms|Scattered Showers|Heavy Snow|Scattered Snow Showers|Heavy Snow|Partly Cloudy|"
			+ "Thundershowers|Snow Showers|Isolated Thundershowers").split("\\|");
	private static final int[] MILD_CODES = {32, 34, 30, 28, 26, 11, 12, 4, 20, 24, 39, 47};
	private static final int[] COLD_CODES = {16, 14, 5, 26, 28, 13};

	private final HttpServer server;
	private final List<Place> places;

	private WeatherStub(HttpServer server, List<Place> places) {
		this.server = server;
		this.places = places;
	}

	public static WeatherStub start() {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			WeatherStub stub = new WeatherStub(server, loadPlaces());
			server.createContext("/v1/public/yql", stub::handle);
			server.start();
			return stub;
		} catch (IOException e) {
			throw new IllegalStateException("weather stub did not start", e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/public/yql?q=";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		System.out.println(start().url());
	}

	/** stubs/places.csv, looked up from the working directory and its parents. */
	private static List<Place> loadPlaces() throws IOException {
		Path file = null;
		for (Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); dir != null && file == null;
				dir = dir.getParent()) {
			for (Path p : new Path[] {dir.resolve("stubs/places.csv"), dir.resolve("places.csv")}) {
				if (file == null && Files.isRegularFile(p)) {
					file = p;
				}
			}
		}
		if (file == null) {
			throw new IOException("stubs/places.csv not found from " + System.getProperty("user.dir"));
		}
		List<Place> list = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#") || line.startsWith("woeid,")) {
				continue;
			}
			String[] f = line.split(",", -1);
			Place p = new Place();
			p.woeid = f[0];
			p.type = f[1];
			p.name = f[2];
			p.admin1 = f[3];
			p.country = f[4];
			p.locality1 = f[5];
			p.locality2 = f[6];
			p.timezone = f[7];
			p.lat = Double.parseDouble(f[8]);
			p.lng = Double.parseDouble(f[9]);
			list.add(p);
		}
		return list;
	}

	private void handle(HttpExchange ex) throws IOException {
		// Every query parameter by name; q is the statement, the others are the @name variables it binds.
		Map<String, String> params = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String param : raw == null ? new String[0] : raw.split("&")) {
			int eq = param.indexOf('=');
			if (eq > 0) {
				params.put(param.substring(0, eq), URLDecoder.decode(param.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String q = params.getOrDefault("q", "");
		int status = 200;
		String body;
		Matcher m;
		// Only two statement shapes are understood: a geo.places text lookup (quoted, or bound
		// through an @name parameter) and a weather.forecast lookup by one woeid with u set to c
		// or f. Anything else gets a 400 error element, unlike YQL, which accepted many tables and
		// clauses.
		if ((m = GEO.matcher(q)).matches() && (m.group(1) != null || params.containsKey(m.group(2)))) {
			// Places come only from the rows of places.csv, matched by name, region and country or
			// by the nearest Town, not from the service's own place data.
			body = query(places(m.group(1) != null ? m.group(1) : params.get(m.group(2))));
		} else if ((m = WEATHER.matcher(q)).matches()) {
			body = query(weather(m.group(1), m.group(2).toLowerCase(Locale.US)));
		} else {
			status = 400;
			body = "<error><description>Query not supported: " + esc(q) + "</description></error>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String query(String results) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\""
				+ " yahoo:lang=\"en-US\"><results>" + results + "</results></query>";
	}

	/** "name", "name,region-or-country", "name,region,country" or "(lat,lng)" to place elements. */
	private String places(String text) {
		List<Place> found = new ArrayList<>();
		Matcher ll = LATLNG.matcher(text.trim());
		if (ll.matches()) {
			double lat = Double.parseDouble(ll.group(1));
			double lng = Double.parseDouble(ll.group(2));
			Place best = null;
			double bestDist = Double.MAX_VALUE;
			for (Place p : places) {
				double dLng = Math.abs(p.lng - lng) % 360;
				dLng = Math.min(dLng, 360 - dLng) * Math.cos(Math.toRadians((p.lat + lat) / 2));
				double dist = (p.lat - lat) * (p.lat - lat) + dLng * dLng;
				if ("Town".equals(p.type) && dist < bestDist) {
					best = p;
					bestDist = dist;
				}
			}
			found.add(best);
		} else {
			String[] parts = text.split(",");
			for (Place p : places) {
				boolean match = parts.length <= 3 && p.name.equalsIgnoreCase(parts[0].trim());
				// Free text, as the service searched it: each further part names the place, its
				// region or its country ("London,London" finds London too).
				for (int i = 1; match && i < parts.length; i++) {
					String part = parts[i].trim();
					match = part.equalsIgnoreCase(p.name) || part.equalsIgnoreCase(p.admin1) || part.equalsIgnoreCase(p.country);
				}
				if (match) {
					found.add(p);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Place p : found) {
			sb.append("<place><woeid>").append(p.woeid).append("</woeid><placeTypeName>").append(esc(p.type))
					.append("</placeTypeName><name>").append(esc(p.name)).append("</name><admin1>").append(esc(p.admin1))
					.append("</admin1><country>").append(esc(p.country)).append("</country><locality1>")
					.append(esc(p.locality1)).append("</locality1><locality2>").append(esc(p.locality2))
					.append("</locality2><timezone>").append(esc(p.timezone)).append("</timezone></place>");
		}
		return sb.toString();
	}

	/** The weather.forecast channel for a woeid, or no results for an unknown one. */
	private String weather(String woeid, String u) {
		Place p = null;
		for (Place each : places) {
			if (each.woeid.equals(woeid.trim())) {
				p = each;
			}
		}
		if (p == null) {
			return "";
		}
		boolean f = "f".equals(u);
		ZoneId zone = ZoneId.of(p.timezone);
		ZonedDateTime now = ZonedDateTime.now(zone);
		LocalDate today = now.toLocalDate();
		long id = Long.parseLong(p.woeid);
		long day = today.toEpochDay();

		int[] sun = sunTimes(p, today, zone);
		StringBuilder sb = new StringBuilder("<channel xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\""
				+ " xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\">");
		sb.append("<title>Yahoo! Weather - ").append(esc(p.name + ", " + p.admin1 + ", " + p.country)).append("</title>");
		sb.append(String.format(Locale.US, "<yweather:location city=\"%s\" country=\"%s\" region=\"%s\"/>",
				esc(p.name), esc(p.country), esc(p.admin1)));
		sb.append(f ? "<yweather:units distance=\"mi\" pressure=\"in\" speed=\"mph\" temperature=\"F\"/>"
				: "<yweather:units distance=\"km\" pressure=\"mb\" speed=\"km/h\" temperature=\"C\"/>");

		// Today's values in metric, from the woeid and the date.
		int code = dayCode(p, id, day);
		int[] lowHigh = lowHigh(p, id, today);
		int minute = now.getHour() * 60 + now.getMinute();
		double warmth = 0.5 - 0.5 * Math.cos(2 * Math.PI * (minute - 180) / 1440.0);
		int tempC = (int) Math.round(lowHigh[0] + (lowHigh[1] - lowHigh[0]) * warmth);
		int speedKmh = 3 + mix(id, day, 4) % 35;
		double chillC = tempC <= 10 && speedKmh > 4.8
				? 13.12 + 0.6215 * tempC - 11.37 * Math.pow(speedKmh, 0.16) + 0.3965 * tempC * Math.pow(speedKmh, 0.16)
				: tempC;
		double visKm = code == 20 ? 0.8 : 10 + mix(id, day, 5) % 62 / 10.0;
		double mb = 990 + mix(id, day, 6) % 450 / 10.0;
		if (minute < sun[0] || minute >= sun[1]) {
			code = code == 32 ? 31 : code == 34 ? 33 : code == 30 ? 29 : code == 28 ? 27 : code;
		}

		sb.append(String.format(Locale.US, "<yweather:wind chill=\"%d\" direction=\"%d\" speed=\"%d\"/>",
				temp(chillC, f), mix(id, day, 3) % 360, Math.round(f ? speedKmh * 0.621371 : speedKmh)));
		// rising is always 0 in this stub, while the real feed reported the pressure trend.
		sb.append(String.format(Locale.US, "<yweather:atmosphere humidity=\"%d\" pressure=\"%s\" rising=\"0\""
				+ " visibility=\"%.1f\"/>", 40 + mix(id, day, 7) % 56,
				f ? String.format(Locale.US, "%.2f", mb * 0.02953) : String.format(Locale.US, "%.1f", mb),
				f ? visKm * 0.621371 : visKm));
		sb.append("<yweather:astronomy sunrise=\"").append(clock(sun[0])).append("\" sunset=\"")
				.append(clock(sun[1])).append("\"/>");
		sb.append("<item><title>Conditions for ").append(esc(p.name)).append("</title>");
		sb.append(String.format(Locale.US, "<geo:lat>%.4f</geo:lat><geo:long>%.4f</geo:long>", p.lat, p.lng));
		sb.append(String.format(Locale.US, "<yweather:condition code=\"%d\" date=\"%s\" temp=\"%d\" text=\"%s\"/>",
				code, DateTimeFormatter.ofPattern("EEE, dd MMM yyyy hh:mm a z", Locale.US).format(now),
				temp(tempC, f), TEXTS[code]));
		for (int i = 0; i < 10; i++) {
			LocalDate d = today.plusDays(i);
			int c = dayCode(p, id, d.toEpochDay());
			int[] lh = lowHigh(p, id, d);
			sb.append(String.format(Locale.US, "<yweather:forecast code=\"%d\" date=\"%s\" day=\"%s\" high=\"%d\""
					+ " low=\"%d\" text=\"%s\"/>", c, DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US).format(d),
					DateTimeFormatter.ofPattern("EEE", Locale.US).format(d), temp(lh[1], f), temp(lh[0], f), TEXTS[c]));
		}
		return sb.append("</item></channel>").toString();
	}

	/** Low and high in Celsius: a yearly wave by latitude, shifted a little by woeid and date. */
	private static int[] lowHigh(Place p, long id, LocalDate d) {
		double absLat = Math.abs(p.lat);
		double season = Math.cos(2 * Math.PI * (d.getDayOfYear() - 196) / 365.25) * (p.lat >= 0 ? 1 : -1);
		double mean = 28 - 0.3 * absLat + 0.14 * absLat * season + mix(id, d.toEpochDay(), 0) % 7 - 3;
		return new int[] {(int) Math.round(mean - 3 - mix(id, d.toEpochDay(), 1) % 4),
				(int) Math.round(mean + 3 + mix(id, d.toEpochDay(), 2) % 4)};
	}

	private static int dayCode(Place p, long id, long day) {
		int[] codes = lowHigh(p, id, LocalDate.ofEpochDay(day))[1] <= 1 ? COLD_CODES : MILD_CODES;
		return codes[mix(id, day, 8) % codes.length];
	}

	/** A non-negative number mixed from woeid, day and a salt: the same inputs give the same number. */
	private static int mix(long id, long day, int salt) {
		long h = id * 0x9E3779B97F4A7C15L + day * 0xC2B2AE3D27D4EB4FL + salt * 0x165667B19E3779F9L;
		h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
		h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
		return (int) ((h ^ (h >>> 31)) & 0x7fffffff);
	}

	private static int temp(double celsius, boolean f) {
		return (int) Math.round(f ? celsius * 9 / 5 + 32 : celsius);
	}

	/**
	 * NOAA sunrise equation (fractional-year approximation): sunrise and sunset of the date at the
	 * place, in minutes after local midnight.
	 */
	private static int[] sunTimes(Place p, LocalDate d, ZoneId zone) {
		double g = 2 * Math.PI / 365 * (d.getDayOfYear() - 1);
		double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
				+ 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		double lat = Math.toRadians(p.lat);
		double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(decl)) - Math.tan(lat) * Math.tan(decl);
		double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHa))));
		int[] local = new int[2];
		double[] utcMinutes = {720 - 4 * (p.lng + ha) - eqTime, 720 - 4 * (p.lng - ha) - eqTime};
		for (int i = 0; i < 2; i++) {
			ZonedDateTime t = d.atStartOfDay(ZoneOffset.UTC).plusSeconds(Math.round(utcMinutes[i] * 60))
					.withZoneSameInstant(zone);
			local[i] = t.getHour() * 60 + t.getMinute();
		}
		return local;
	}

	/** Yahoo style "h:m am": minutes are not zero-padded, e.g. "7:5 am". */
	private static String clock(int minutes) {
		int h = minutes / 60 % 24;
		return (h % 12 == 0 ? 12 : h % 12) + ":" + minutes % 60 + (h < 12 ? " am" : " pm");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
