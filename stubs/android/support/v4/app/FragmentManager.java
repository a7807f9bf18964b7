// Stands in for the old support library's FragmentManager; the real-named face of m.
package android.support.v4.app;

public final class FragmentManager extends m {

	FragmentManager(android.app.FragmentManager manager) {
		super(manager);
	}

	public int getBackStackEntryCount() {
		return e();
	}

	public void popBackStack() {
		c();
	}
}
