// Stand-in for the native engine behind Briefings (a Robolectric shadow): it keeps the request parameters it is
// handed, answers the briefing subscription as not valid, has no briefing server, and reads and prunes the stored
// briefings (*.anbr) where the Java side lists them.
package engine;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.Briefings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(Briefings.class)
public class ShadowBriefings {
	public static String departure;
	public static String arrival;
	public static final List<String> alternates = new ArrayList<>();
	public static int mode;
	public static boolean ifr;
	public static boolean vfr;
	/** NOTAM, SNOWTAM, ASHTAM as the form sends them. */
	public static boolean[] messageTypes;
	public static String validFrom;
	public static String validTo;
	public static int requests;
	private static String content;

	@Implementation
	protected static void setDeparture(String icaoName) {
		departure = icaoName;
	}

	@Implementation
	protected static void setArrival(String icaoName) {
		arrival = icaoName;
	}

	@Implementation
	protected static void clearAlternates() {
		alternates.clear();
	}

	@Implementation
	protected static void addAlternate(String icaoName) {
		alternates.add(icaoName);
	}

	@Implementation
	protected static int getCurrentMode() {
		return mode;
	}

	@Implementation
	protected static void setCurrentMode(int newMode) {
		mode = newMode;
	}

	@Implementation
	protected static void setFlightRules(boolean ifrRules, boolean vfrRules) {
		ifr = ifrRules;
		vfr = vfrRules;
	}

	@Implementation
	protected static void setMessagesTypes(boolean metar, boolean taf, boolean notam) {
		messageTypes = new boolean[] {metar, taf, notam};
	}

	@Implementation
	protected static void setValidityDates(String from, String to) {
		validFrom = from;
		validTo = to;
	}

	/** The stand-in holds no FIR boundaries, so no area gives a FIR. */
	@Implementation
	protected static String getFIRs() {
		return "[]";
	}

	/** No briefing server here: every request fails. */
	@Implementation
	protected static boolean requestBriefing() {
		requests++;
		return false;
	}

	@Implementation
	protected static Object[] briefingSubscriptionValid() {
		return new Object[] {"false", ""};
	}

	/** Reads a stored briefing of the briefings folder and gives it as HTML. */
	@Implementation
	protected static String loadBriefing(String path) {
		try {
			JSONObject briefing = read(new File(briefingsDirectory(), path));
			JSONObject header = briefing.getJSONObject("content").getJSONObject("header");
			validTo = header.getString("validTo");
			StringBuilder html = new StringBuilder("<html><body><h1>Briefing</h1><p>Valid from ")
					.append(header.getString("validFrom")).append(" to ").append(validTo).append("</p>");
			JSONArray notams = briefing.getJSONObject("content").optJSONArray("notams");
			for (int i = 0; notams != null && i < notams.length(); i++) {
				JSONObject notam = notams.getJSONObject(i);
				html.append("<h2>").append(notam.optString("location_indicator")).append("</h2><pre>")
						.append(notam.optString("raw_notam")).append("</pre>");
			}
			content = html.append("</body></html>").toString();
		} catch (Exception e) {
			content = null;
		}
		return content;
	}

	@Implementation
	protected static String getBriefingContent() {
		return content;
	}

	@Implementation
	protected static String getValidTo() {
		return validTo;
	}

	/** Deletes the stored briefings whose validity has ended. */
	@Implementation
	protected static void flushOldBriefings() {
		File[] files = briefingsDirectory().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				if (files[i].getName().endsWith(".anbr")) {
					String to = read(files[i]).getJSONObject("content").getJSONObject("header").getString("validTo");
					if (parseUtc(to).before(new Date())) {
						files[i].delete();
					}
				}
			} catch (Exception e) {
				// not a briefing: left as it is
			}
		}
	}

	private static File briefingsDirectory() {
		return AirNavigationEnvironment.getBriefingsDirectory(AirApplication.getAppContext());
	}

	private static JSONObject read(File file) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/** "2024-03-05T09:05:00UTC" or "2024-03-05 09:05 UTC". */
	private static Date parseUtc(String text) throws ParseException {
		Matcher m = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})[T ](\\d{2}:\\d{2})").matcher(text);
		if (!m.find()) {
			throw new ParseException(text, 0);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(m.group(1) + " " + m.group(2));
	}

	@Resetter
	public static void reset() {
		departure = null;
		arrival = null;
		alternates.clear();
		mode = 0;
		ifr = false;
		vfr = false;
		messageTypes = null;
		validFrom = null;
		validTo = null;
		requests = 0;
		content = null;
	}
}
