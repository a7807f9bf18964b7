// Stands in for the old support library's FragmentManager (obfuscated as m); wraps the platform's FragmentManager.
package android.support.v4.app;

public class m {
	final android.app.FragmentManager manager;

	m(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	/** beginTransaction() */
	public final FragmentTransaction a() {
		return new FragmentTransaction(manager.beginTransaction());
	}

	/** findFragmentByTag(String) */
	public final Fragment a(String tag) {
		android.app.Fragment fragment = manager.findFragmentByTag(tag);
		return fragment == null ? null : ((Fragment.Host) fragment).owner;
	}

	/** executePendingTransactions() */
	public final boolean b() {
		return manager.executePendingTransactions();
	}

	/** popBackStack() */
	public final void c() {
		manager.popBackStack();
	}

	/** popBackStackImmediate() */
	public final boolean d() {
		return manager.popBackStackImmediate();
	}

	/** getBackStackEntryCount() */
	public final int e() {
		return manager.getBackStackEntryCount();
	}
}
