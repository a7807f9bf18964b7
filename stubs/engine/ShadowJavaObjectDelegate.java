// Stand-in for the native engine's message bus (a Robolectric shadow): delegates subscribe to message names, and the
// engine's other stand-ins send messages to every delegate subscribed to that name, through receiveMessage.
package engine;

import com.daltalio.airnavigation.jniwrapper.JavaObjectDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(JavaObjectDelegate.class)
public class ShadowJavaObjectDelegate {
	/** Each delegate created, with the message names it subscribed to. */
	private static final Map<JavaObjectDelegate, Set<String>> delegates = new ConcurrentHashMap<>();
	private static long lastPeer = 0;

	@RealObject
	private JavaObjectDelegate real;

	/** Sends an engine message to each delegate subscribed to its name. */
	public static void send(String messageName, String jsonParams) {
		for (Map.Entry<JavaObjectDelegate, Set<String>> delegate : delegates.entrySet()) {
			if (delegate.getValue().contains(messageName)) {
				delegate.getKey().receiveMessage(messageName, jsonParams);
			}
		}
	}

	@Implementation
	protected long create() {
		delegates.put(real, ConcurrentHashMap.newKeySet());
		return ++lastPeer;
	}

	@Implementation
	protected void destroy(long peer) {
		delegates.remove(real);
	}

	@Implementation
	protected void subscribeForMessage(String messageName) {
		delegates.get(real).add(messageName);
	}

	@Implementation
	protected void unsubscribeForMessage(String messageName) {
		delegates.get(real).remove(messageName);
	}

	@Implementation
	protected void unsubscribeForAllMessage() {
		delegates.get(real).clear();
	}

	@Resetter
	public static void reset() {
		delegates.clear();
	}
}
