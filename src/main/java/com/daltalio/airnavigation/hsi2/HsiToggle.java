package com.daltalio.airnavigation.hsi2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

/**
 * Keeps the HSI visibility in a static flag that is shared by every instance and persisted in the
 * "ShowHideHSI" preferences under "isHSIShowing".
 */
public final class HsiToggle {
	
	private static boolean hsiShowing = true;
	
	/**
	 * Loads the saved visibility state of the HSI.
	 * 
	 * @param a
	 */
	public HsiToggle(Activity a){
		// Constructing an instance overwrites the shared static flag with the saved value, which
		// defaults to showing when nothing was saved.
		SharedPreferences prefs  = a.getSharedPreferences("ShowHideHSI", 0);
		hsiShowing = prefs.getBoolean("isHSIShowing", true);
	}
	
	/**
	 * Save the status of the HSI to the shared preferences
	 * 
	 * @param a
	 */
	private static void saveState(Activity a){
		SharedPreferences prefs = a.getSharedPreferences("ShowHideHSI", 0);
		SharedPreferences.Editor editor = prefs.edit();	    
		editor.putBoolean("isHSIShowing", hsiShowing);
		// commit() writes synchronously, so the saved value is on disk before the caller
		// continues.
		editor.commit();
	}
	
	/**
	 * Apply the current visibility status of the HSI
	 * 
	 * @param a
	 */
	public static void toggle(Activity a){
		// Despite the name this does not flip the state; it reapplies the layout that matches the
		// current flag.
		if(hsiShowing){
			showHsi(a);
		}else{
			hideHsi(a);
		}
	}
	
	/**
	 * Show the HSI
	 * 
	 * @param a
	 */
	public static void showHsi(Activity a){
		// The HSI will only get show/hidden if it is running on a large display / tablet
		if(DialogFragmentBase.isWideLayout() == true){
			// In portrait the two fragments sit side by side and split the width by weight;
			// otherwise they stack and split the height.
			if(a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				a.findViewById(R.id.hsiFragment).setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 50));
				a.findViewById(R.id.routeFragment).setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 50));
			}else {
				a.findViewById(R.id.hsiFragment).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0, 50));
				a.findViewById(R.id.routeFragment).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0, 50));
			}
		}
		
		// The flag is set and saved even when the layout is not wide and nothing on screen
		// changes.
		hsiShowing = true;
		saveState(a);
	}
	
	/**
	 * Hide the HSI
	 * 
	 * @param a
	 */
	public static void hideHsi(Activity a){
		// The HSI will only get show/hidden if it is running on a large display / tablet
		if(DialogFragmentBase.isWideLayout() == true){
			if(a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				// A weight of 0 next to 100 gives the route fragment all of the space and
				// collapses the HSI to zero size.
				a.findViewById(R.id.hsiFragment).setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 0));
				a.findViewById(R.id.routeFragment).setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 100));
			}else {
				a.findViewById(R.id.hsiFragment).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0, 0));
				a.findViewById(R.id.routeFragment).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0, 100));
			}
		}
		
		hsiShowing = false;
		saveState(a);
	}
	
	/**
	 * Returns true if the HSI is visible
	 * 
	 * @return
	 */
	public static boolean isHsiShowing(){
		return hsiShowing;
	}
	
}
