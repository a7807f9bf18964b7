/*
 * Lets the user pick an OpenGL configuration at startup and stores the choice as "oglConfig" in
 * the "MapFragment" preferences. The dialog preselects the saved index, saves each tap at once
 * through OpenGlChoiceListener, and advances the startup activity when it closes. The static
 * dialogShowing flag keeps a second dialog from opening. It also lets the Ok and dismiss listeners
 * call nextState only once between them.
 */
package com.daltalio.airnavigation.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.daltalio.airnavigation.startup.StartupActivity;

public final class OpenGlConfigDialog {

    public static void showOpenGlConfigDialog(StartupActivity activity) {
        prefs = activity.getSharedPreferences("MapFragment", Context.MODE_PRIVATE);
        int config = 0;
        if (prefs != null) {
            // Falls back to 0, the "Default" item, when nothing is stored.
            config = prefs.getInt("oglConfig", 0);
        }
        if (!dialogShowing) {
            dialogShowing = true;
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(activity);
            alertdialogbuilder.setCancelable(true).setTitle("Choose OpenGL Config (useful if the app crash on startup)")
                    .setSingleChoiceItems(glConfigItems, config,
                    new OpenGlChoiceListener())
                    .setPositiveButton("Ok", new OpenGlOkListener(activity));
            AlertDialog alertdialog = alertdialogbuilder.create();
            alertdialog.setOnDismissListener(new OpenGlDismissListener(activity));
            alertdialog.show();
        }
    }

    static void saveOpenGlConfig(int which) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("oglConfig", which);
            editor.commit();
        }
    }
    private static SharedPreferences prefs = null;
    /**
     * Item positions are the stored values: 0 is Default, 1 is RGB 888 and 2 is RGB 565.
     */
    static CharSequence glConfigItems[] = {
        "Default", "RGB 888", "RGB 565"
    };
    static boolean dialogShowing = false;


}
