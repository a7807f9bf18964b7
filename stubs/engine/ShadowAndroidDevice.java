// Stand-in for the native engine behind AndroidDevice (a Robolectric shadow): its certificate store.
package engine;

import com.daltalio.airnavigation.jniwrapper.AndroidDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

@Implements(AndroidDevice.class)
public class ShadowAndroidDevice {
	/** Keys whose certificate the project's own code created, in order (createCertificateForBundle, loadAddonsInternal). */
	private static final Set<String> certificates = new LinkedHashSet<>();
	/** The engine's certificate folder, as AirNavigationEnvironment.setCertificatesPath gives it. */
	static String certificatesPath;

	/** Creates the certificate of a bundle key: the file <certificates path>/<key>.bce and the engine's record of it. */
	static void createCertificate(String key) {
		if (key == null) {
			return;
		}
		if (certificatesPath != null) {
			File dir = new File(certificatesPath);
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, key + ".bce"))) {
				out.write(("{\"key\":" + org.json.JSONObject.quote(key) + "}").getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		synchronized (certificates) {
			certificates.add(key);
		}
	}

	@Implementation
	protected static boolean isCertificateValid(String key) {
		synchronized (certificates) {
			if (!certificates.contains(key)) {
				return false;
			}
		}
		return certificatesPath == null || new File(certificatesPath, key + ".bce").isFile();
	}

	@Implementation
	protected static String getCertificates() {
		JSONArray keys = new JSONArray();
		synchronized (certificates) {
			for (String key : certificates) {
				if (isCertificateValid(key)) {
					keys.put(key);
				}
			}
		}
		return keys.toString();
	}

	/** Takes [{"addon_key": ..., "purchase_key": ...}] and creates a certificate for each add-on key. */
	@Implementation
	protected static void loadAddonsInternal(String json) {
		try {
			JSONArray addons = new JSONArray(json);
			for (int i = 0; i < addons.length(); i++) {
				createCertificate(addons.getJSONObject(i).getString("addon_key"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Resetter
	public static void reset() {
		synchronized (certificates) {
			certificates.clear();
		}
		certificatesPath = null;
	}
}
