/*
 * Saves the tapped choice index (0 to 2) at once, so the choice persists even if the dialog is
 * then cancelled.
 */
package com.daltalio.airnavigation.device;

import android.content.DialogInterface;

final class OpenGlChoiceListener
    implements android.content.DialogInterface.OnClickListener
{

    OpenGlChoiceListener()
    {
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        OpenGlConfigDialog.saveOpenGlConfig(i);
    }
}
