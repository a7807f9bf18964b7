// Stands in for the old support library's FragmentActivity; hands on to the platform's Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager supportManager;

	public FragmentManager getSupportFragmentManager() {
		if (supportManager == null) {
			// The support library's FragmentActivity keeps its own fragment manager rather than
			// wrapping the platform's.
			supportManager = new FragmentManager(getFragmentManager());
		}
		return supportManager;
	}

	/** getSupportFragmentManager() */
	public final FragmentManager d() {
		return getSupportFragmentManager();
	}
}
