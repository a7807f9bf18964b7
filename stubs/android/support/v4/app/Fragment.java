// Stands in for the old support library's Fragment (obfuscated copy); hands on to the platform's fragments.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment run by a platform fragment, its {@link Host}: the host calls the platform's lifecycle
 * once and then this fragment's real-named method, which calls the obfuscated one; the bases do
 * nothing, so an override under either name runs whichever super it calls. It is not the platform
 * fragment itself because the code reads getActivity() as a FragmentActivity.
 */
public class Fragment {
	Host host = new Host(this);

	public static Fragment instantiate(Context context, String fname, Bundle args) {
		try {
			Fragment fragment = (Fragment) Class.forName(fname, true, context.getClassLoader()).newInstance();
			if (args != null) {
				// The arguments get no class loader here, unlike the support library, which sets
				// them to the fragment class's loader.
				fragment.setArguments(args);
			}
			return fragment;
		} catch (Exception e) {
			// Throws the platform's Fragment.InstantiationException, unlike the support library,
			// which throws its own Fragment.InstantiationException.
			throw new android.app.Fragment.InstantiationException("Unable to instantiate fragment " + fname, e);
		}
	}

	/**
	 * This never throws, unlike the support library, which throws IllegalStateException when
	 * arguments are set on a fragment that is already active.
	 */
	public final void setArguments(Bundle args) {
		host.getArguments().putBundle(Host.ARGS, args);
	}

	public final Bundle getArguments() {
		return host.getArguments().getBundle(Host.ARGS);
	}

	public final FragmentActivity getActivity() {
		return (FragmentActivity) host.getActivity();
	}

	/** getActivity() */
	public final FragmentActivity j() {
		return getActivity();
	}

	public final Resources getResources() {
		return host.getResources();
	}

	/** getResources() */
	public final Resources k() {
		return getResources();
	}

	public final String getString(int resId) {
		return host.getString(resId);
	}

	/** getString(int) */
	public final String a(int resId) {
		return getString(resId);
	}

	public final boolean isAdded() {
		return host.isAdded();
	}

	/** isAdded() */
	public final boolean n() {
		return isAdded();
	}

	/** isVisible() */
	public final boolean l() {
		return host.isVisible();
	}

	/** isHidden() */
	public final boolean m() {
		return host.isHidden();
	}

	/** isResumed() */
	public final boolean o() {
		return host.isResumed();
	}

	/** getView() */
	public final View u() {
		return host.getView();
	}

	/** startActivity(Intent) */
	public final void a(Intent intent) {
		host.startActivity(intent);
	}

	/** setHasOptionsMenu(boolean) */
	public final void a(boolean hasMenu) {
		host.setHasOptionsMenu(hasMenu);
	}

	public void onAttach(Activity activity) {
		a(activity);
	}

	/** onAttach(Activity) */
	public void a(Activity activity) {
	}

	public void onCreate(Bundle savedInstanceState) {
		a(savedInstanceState);
	}

	/** onCreate(Bundle) */
	public void a(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	/** onCreateView(LayoutInflater, ViewGroup, Bundle) */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		d(savedInstanceState);
	}

	/** onActivityCreated(Bundle) */
	public void d(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
		v();
	}

	/** onResume() */
	public void v() {
	}

	public void onPause() {
		w();
	}

	/** onPause() */
	public void w() {
	}

	/** onStop() */
	public void e() {
	}

	public void onDestroyView() {
		f();
	}

	/** onDestroyView() */
	public void f() {
	}

	/** onDestroy() */
	public void q() {
	}

	/** onDetach() */
	public void c() {
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	/** onOptionsItemSelected(MenuItem) */
	public boolean a(MenuItem item) {
		return false;
	}

	/**
	 * The platform fragment that carries a Fragment. Its arguments name the Fragment's class and
	 * hold the Fragment's own arguments, so a host the platform recreates from saved state makes a
	 * new one with them.
	 */
	public static final class Host extends android.app.DialogFragment {
		static final String OWNER = "android.support.v4.app.Fragment";
		static final String ARGS = "android.support.v4.app.Fragment.args";
		Fragment owner;

		public Host() {
		}

		Host(Fragment owner) {
			this.owner = owner;
			Bundle args = new Bundle();
			args.putString(OWNER, owner.getClass().getName());
			setArguments(args);
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			if (owner == null) {
				owner = Fragment.instantiate(activity, getArguments().getString(OWNER), null);
				owner.host = this;
			}
			owner.onAttach(activity);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Only a DialogFragment (d) may show itself as a dialog.
			if (!(owner instanceof d)) {
				setShowsDialog(false);
			}
			owner.onCreate(savedInstanceState);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return ((d) owner).c(savedInstanceState);
		}

		Dialog createDialog(Bundle savedInstanceState) {
			return super.onCreateDialog(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return owner.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			owner.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			owner.onStart();
		}

		@Override
		public void onResume() {
			super.onResume();
			owner.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			owner.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
			owner.e();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			owner.onDestroyView();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			owner.q();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			owner.c();
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			owner.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return owner.a(item);
		}
	}
}
