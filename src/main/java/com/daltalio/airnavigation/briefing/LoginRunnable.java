/*
 * Login-prompt callback that starts the briefing request on the fragment reached through the
 * listener.
 */
package com.daltalio.airnavigation.briefing;

final class LoginRunnable
    implements Runnable
{

    final LoginLinkListener listener;

    LoginRunnable(LoginLinkListener loginlinklistener)
    {
        listener = loginlinklistener;
    }

    public final void run()
    {
        listener.fragment.startBriefingRequest();
    }
}
