package com.daltalio.airnavigation.ui;

import android.app.Activity;
import android.app.Dialog;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.util.OrientationLock;

public abstract class ModalDialogBase extends OrientationLockActivity {

	abstract public void setProgressVisible(boolean visible);
	
	/**
	 * Start the interaction with the user.
	 * It binds the activity, locks the current orientation 
	 * and sets progress bar visible.
	 * 
	 * The activity can be run only if it is not already running.
	 * 
	 * @param activity
	 */
	public final boolean bindActivity(Activity activity) {
		// The result of canStart() is read as a veto: true means another interaction is already
		// running, so nothing is bound or locked.
		boolean mayNotContinue = canStart();
		if (mayNotContinue) {
			return false;
		}
		// The activity is stored before the orientation is locked and the progress is shown, so
		// both act on the activity just bound.
		this.activity = activity;
		OrientationLock.lockScreenOrientation(activity);
		setProgressVisible(true);
		AirApplication.showModal(this);
		return true;
	}
	
	/**
	 * Returning true prevents bindActivity() from binding a new activity.
	 * @return
	 */
	abstract public boolean canStart();
	
	
	/**
	 * In a Modal dialog prevent any touch outside or backing out from the dialog 
	 * 
	 * {@inheritDoc}
	 */
	@Override
	final protected void applyDialogLayout(Dialog dialog) {
		super.applyDialogLayout( dialog );
		
	    // A null dialog is passed on to the superclass unchanged; only a real dialog gets the
	    // non-cancelable flags.
	    if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
	    }
	}
	
	/**
	 * Hides the progress before unlocking the orientation.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	final protected void unlockOrientation() {
		// Progress is hidden first so it is not left showing once rotation is allowed again.
		setProgressVisible(false);
		super.unlockOrientation();
	}

}
