// Stands in for the old support library's DialogFragment (obfuscated as d); hands on to the platform's DialogFragment.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class d extends Fragment {

	/** onCreateDialog(Bundle) */
	public Dialog c(Bundle savedInstanceState) {
		return host.createDialog(savedInstanceState);
	}

	/** getDialog() */
	public final Dialog b() {
		return host.getDialog();
	}

	public final void setShowsDialog(boolean showsDialog) {
		host.setShowsDialog(showsDialog);
	}

	public final int show(w transaction, String tag) {
		return host.show(transaction.transaction, tag);
	}
}
