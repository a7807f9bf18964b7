// Stands in for the old support library's FragmentTransaction (obfuscated as w); wraps the platform's FragmentTransaction.
package android.support.v4.app;

public class w {
	final android.app.FragmentTransaction transaction;

	w(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** add(int, Fragment, String) */
	public final w a(int containerViewId, Fragment fragment, String tag) {
		transaction.add(containerViewId, fragment.host, tag);
		return this;
	}

	/** add(int, Fragment, String) on a tab's first display (TabManager hides and shows the tabs' fragments after) */
	public final w b(int containerViewId, Fragment fragment, String tag) {
		transaction.add(containerViewId, fragment.host, tag);
		return this;
	}

	/** remove(Fragment) */
	public final w a(Fragment fragment) {
		transaction.remove(fragment.host);
		return this;
	}

	/** hide(Fragment) */
	public final w b(Fragment fragment) {
		transaction.hide(fragment.host);
		return this;
	}

	/** show(Fragment) */
	public final w c(Fragment fragment) {
		transaction.show(fragment.host);
		return this;
	}

	/** disallowAddToBackStack() */
	public final w a() {
		transaction.disallowAddToBackStack();
		return this;
	}

	/** addToBackStack(null) */
	public final w b() {
		transaction.addToBackStack(null);
		return this;
	}

	/** commit() */
	public final int c() {
		return transaction.commit();
	}
}
