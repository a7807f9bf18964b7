// Stand-in for the native engine behind AirNavigationServices (a Robolectric shadow): it keeps the credentials it is
// given and has no services server to sign in to, so a login attempt fails and the user stays logged out.
package engine;

import com.daltalio.airnavigation.jniwrapper.AirNavigationServices;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(AirNavigationServices.class)
public class ShadowAirNavigationServices {
	private static String username = "";
	private static String password = "";
	private static String stateMessage = "";

	@Implementation
	protected static void setUsernameAndPassword(String user, String pass) {
		username = user;
		password = pass;
	}

	@Implementation
	protected static String getUsername() {
		return username;
	}

	@Implementation
	protected static String getPassword() {
		return password;
	}

	/** Tries to sign in with the stored credentials: with no server to answer, the attempt fails. */
	@Implementation
	protected static void startService() {
		stateMessage = username.isEmpty() ? "No username" : "Login failed: Air Navigation Services unreachable";
	}

	@Implementation
	protected static void stopService() {
		stateMessage = "";
	}

	@Implementation
	protected static String getCurrentStateMessage() {
		return stateMessage;
	}

	@Implementation
	protected static boolean isLoggedIn() {
		return false;
	}

	@Implementation
	protected static void logout() {
		stateMessage = "Logged out";
	}

	@Resetter
	public static void reset() {
		username = "";
		password = "";
		stateMessage = "";
	}
}
