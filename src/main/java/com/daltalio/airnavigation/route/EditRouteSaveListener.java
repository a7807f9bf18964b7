/*
 * Saves the current route under a new name when the edit dialog's Save button is pressed. It first
 * applies the typed cruise speed: the text is filtered to digits and dots, converted from display
 * units to meters per second, and passed to the fragment. It then clears the route's id and asks
 * the native RouteManager to save the route as the typed name plus ".rte". Last, it hides the soft
 * keyboard for both fields.
 */
package com.daltalio.airnavigation.route;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.RouteManager;

final class EditRouteSaveListener
    implements android.content.DialogInterface.OnClickListener
{
    private final EditText nameText;
    private final EditText speedText;
    private final ContentResolver contentResolver;
    final RouteFragment fragment;

    EditRouteSaveListener(RouteFragment routeFragment, EditText editText, EditText editText1,
            ContentResolver contentResolver)
    {
        fragment = routeFragment;
        nameText = editText;
        speedText = editText1;
        this.contentResolver = contentResolver;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        String s = nameText.getText().toString();
        try
        {
            String speed = speedText.getText().toString();
            StringBuilder builder = new StringBuilder();
            int index = 0;
            // keep digits and dots, skip spaces, stop at the first other character
            while (index < speed.length())
            {
                char ch = speed.charAt(index);
                index++;
                // Example: "120 kt" keeps "120", because the space is skipped and 'k' ends the
                // scan; "1 2.5" gives "12.5"; "-5" stops at once and leaves an empty string, so
                // negative speeds never get through.
                if (ch == '.' || ch >= '0' && ch <= '9')
                {
                    builder.append(ch);
                    continue;
                }
                if (ch != ' ')
                {
                    break;
                }
            }
            // An empty or digit-less entry throws and is only logged, and the save below still
            // runs.
            float f = Float.parseFloat(builder.toString());
            fragment.setCruiseSpeed(AirApplication.getSettings().displaySettings.toMetersPerSecond(f));
        } catch (NumberFormatException numberformatexception)
        {
            numberformatexception.printStackTrace();
        }
        fragment.route.clearRouteId();
        // The name is used exactly as typed, so an empty name saves as just ".rte".
        RouteManager.oglSaveWithNewName(new StringBuilder(String.valueOf(s)).append(".rte").toString());
        android.content.Context context = fragment.j();
        InputMethodManager inputmethodmanager = (InputMethodManager) context.getSystemService("input_method");
        try
        {
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. Each field is hidden in its own try,
            // so an exception on the first still lets the second run.
            inputmethodmanager.hideSoftInputFromWindow(speedText.getWindowToken(), 2);
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
        try
        {
            inputmethodmanager.hideSoftInputFromWindow(nameText.getWindowToken(), 2);
            return;
        } catch (Exception exception1)
        {
            exception1.printStackTrace();
        }
    }
}
