/*
 * Handles taps on the request-briefings link by showing a login-required prompt with a "No"
 * button; if the user proceeds, the LoginRunnable passed here starts the briefing request on the
 * owning fragment.
 */
package com.daltalio.airnavigation.briefing;

import android.view.View;

import com.daltalio.airnavigation.login.LoginDialogs;

final class LoginLinkListener
    implements android.view.View.OnClickListener
{

    final BriefingsFragment fragment;

    LoginLinkListener(BriefingsFragment briefingsfragment)
    {
        fragment = briefingsfragment;
    }

    public final void onClick(View view)
    {
        LoginDialogs.showLoginRequired(fragment.getActivity(), (new StringBuilder()).append("You are not logged in with Air Navigation Services.\n\n").append(" Do you want to login now?\n\n").append("This is necessary to get a briefing.\n\n").toString(), "No", new LoginRunnable(this), null);
    }
}
