// Stands in for the old support library's FragmentTransaction; the real-named face of w.
package android.support.v4.app;

public final class FragmentTransaction extends w {

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		super(transaction);
	}
}
