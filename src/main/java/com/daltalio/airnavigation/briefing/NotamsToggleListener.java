/*
 * Toggles the NOTAMS checkbox on each click and saves the new state under "notamsOnMap", the key
 * BriefingsFragment reads to set the initial check.
 */
package com.daltalio.airnavigation.briefing;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class NotamsToggleListener
    implements android.view.View.OnClickListener
{

    private final CheckedTextView notamsCheckBox;
    final BriefingsFragment fragment;

    NotamsToggleListener(BriefingsFragment briefingsfragment, CheckedTextView checkedtextview)
    {
        fragment = briefingsfragment;
        notamsCheckBox = checkedtextview;
    }

    public final void onClick(View view)
    {
        boolean flag;
        // The new state is the inverse of the current one; it is applied to the box before it is
        // saved.
        if(!notamsCheckBox.isChecked())
            flag = true;
        else
            flag = false;
        notamsCheckBox.setChecked(flag);
        AirNavigationEnvironment.getInstance().oglSetBoolUserDefault("notamsOnMap", flag);
    }
}
