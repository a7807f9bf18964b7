package com.daltalio.airnavigation.settings;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.login.LoginDialogs;
import com.daltalio.airnavigation.mapstore.views.InstalledMapsAdapter;
import com.daltalio.airnavigation.mapstore.views.ProductEntry;
import com.daltalio.airnavigation.resourcedialogs.MessageDialogHelper;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import org.json.JSONObject;

/**
 * Lists products, either installed ones or all of them depending on allProducts, with a
 * restore-purchases button shown in all-products mode.
 */
public final class InstalledProductsFragment extends DialogFragmentBase
{

	/**
	 * Called with the details of a product; shows them on the UI thread
	 * if the fragment is still attached.
	 */
	public void onProductLoaded(JSONObject json) {
					
		// Cleared before the attachment check, so a detached fragment still accepts a new fetch.
		fetchInProgress = false;
		if (isAdded()) {
			getActivity().runOnUiThread(new PurchaseDisplayRunnable(this, json));
		}
	}

	private final boolean enabled = true;
	/**
	 * Must be set before onCreateView: it fixes the title, the adapter contents and whether
	 * restore button and refresh polling are used.
	 */
	public boolean allProducts = false;
	

	public InstalledProductsFragment() {
	}

	public static InstalledProductsFragment newInstance() {
		return new InstalledProductsFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCloseHidden(false);
	}
		
	boolean fetchInProgress;
	/**
	 * Only one product lookup runs at a time; clicks made while one is pending are dropped, and
	 * nothing happens before the adapter exists.
	 */
	public void fetchGroupDetails(int groupPosition) {
		
		if (adapter == null) {
			return;
		}
		ProductEntry productEntry = (ProductEntry) adapter.getGroup(groupPosition);
		if(productEntry != null){
			final String key = productEntry.getKey();
			if (fetchInProgress) {
				return;
			}
			fetchInProgress = true;
			new ProductLookupThread(this, key).start();
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if(contentView != null){
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if(parent != container && parent!=null){
				parent.removeView(contentView);
			}
			return contentView;
		}		
		
		contentView = inflater.inflate(R.layout.expandable_installed_products, container, false);
		if (!allProducts) {
			setTitle2("Installed Products");
		} else {
			setTitle2("All Products");
		}
		final ExpandableListView listview = (ExpandableListView) contentView.findViewById(R.id.expandableListView1);
		// remove that imageview that is rendered in the group row as icon.
		listview.setGroupIndicator(null);

		adapter = new InstalledMapsAdapter(allProducts);

		listview.setAdapter(adapter);
		listview.setOnGroupClickListener(new GroupClickListener(this));
		listview.setOnChildClickListener(new ChildClickListener(this));
		
		if (allProducts) { 
			// don't show restore button while restore in progress.
			if (restoring) {
				hideRestoreButton();
			} else {
				showRestoreButton();
			}
		}
		
		
		
		return contentView;
	}

	private Button restoreButton = null;
	private boolean restoreButtonShown = false;

	/**
	 * shows a button to restore the purchases.
	 */
	private void showRestoreButton() {
		if (restoreButton == null) {
			restoreButton = new Button(getActivity());
			restoreButton.setText("Restore purchases");
			restoreButton.setOnClickListener(new RestorePurchasesClickListener(this));
		}
		restoreButtonShown = true;
		setProgressVisibleOn(contentView, false);
		animateCloseOut(contentView, restoreButton);
	}
	

	/**
	 * hides the restore purchases button
	 */
	protected void hideRestoreButton() {
		restoreButtonShown = false;
		setProgressVisibleOn(contentView, true);
		if (restoreButton != null) {
			animateCloseIn(contentView, restoreButton);
		}
	}
	/**
	 * Both the login answer and the decline answer run the same restore action.
	 */
	public void promptLogin() {
		RestorePurchasesRunnable a = new RestorePurchasesRunnable(this);
		LoginDialogs.showLoginRequired(AirApplication.getCurrentActivity(),
				"You are not logged in with Air Navigation Services.\n\n" +
				" Do you want to login now?\n\n" +
				"This is necessary if you subscribed to some approach charts on our website.\n\n" +
				" Press No if you only want to restore the maps bought through the Google Play Store.",
				"Just restore my maps",
				a, a);
	}


	
	/**
	 * Shared across all instances and written from billing callbacks and a worker thread; it is
	 * set back to false when the inventory query fails or its processing finishes, and stays true
	 * if queryInventory throws.
	 */
	public static boolean restoring = false;
	
	/**
	 * Repeated calls while a restore is pending return at once.
	 */
	public static void restorePurchases() {
		if(restoring)
		{
			return;
		}
		AirApplication.showMessage("Restoring products");
		
		restoring= true;
		AirApplication.getBillingHelper();
		try {
			Log.d("TRACE", "Querying Google Play...");
			AirApplication.getBillingHelper().queryInventory(new PurchaseQueryCallback());
			AirApplication.showRestoringTransactions();
		} catch (Throwable e) {
			e.printStackTrace();
			new MessageDialogHelper(null).showMessage(AirApplication.getCurrentActivity(),
					"Unable to restore your purchase. Please update your Google Play Store application first.");
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polls once a second for the restore state while installed products are shown; onPause
		// stops the polling.
		if (allProducts) {
			handler = new Handler();				
			handler.postDelayed(refreshRunnable, 1000);
		}
	}
	

	@Override
	public void onPause() {
		if(handler != null){
			handler.removeCallbacks(refreshRunnable);
			handler = null;
		}
		super.onPause();
	}
	
	Handler handler = null;
	Runnable refreshRunnable = new ProductsRefreshRunnable(this); 
	

	InstalledMapsAdapter adapter;
	/**
	 * Acts only when the button state lags the restore flag; when a restore ends, the button
	 * returns and the list is rebuilt so the restored products show.
	 */
	protected void refreshProducts() {		
		// only act when the button state does not match the restore state yet
		if (restoring != restoreButtonShown) {
			return;
		}
		if (restoring) {
			hideRestoreButton();
		} else {
			showRestoreButton();
			final ExpandableListView listview = (ExpandableListView) contentView.findViewById(R.id.expandableListView1);
			adapter = new InstalledMapsAdapter(allProducts);
			listview.setAdapter(adapter);	
		}
	}
	
}
