/*
 * Handles the rename dialog's Save button. It renames the route first, then applies the typed
 * cruise speed, filtered to digits and dots and converted to meters per second. Last, it saves the
 * route if the route reports a change. An unparsable speed is only logged, so the rename and the
 * save still happen. After a save it writes 1 as mapDirectToIndex in the private MapFragment
 * preferences.
 */
package com.daltalio.airnavigation.route;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.daltalio.airnavigation.AirApplication;

final class RenameRouteSaveListener
    implements android.content.DialogInterface.OnClickListener
{

    final RouteFragment fragment;
    private final EditText nameText;
    private final EditText speedText;

    RenameRouteSaveListener(RouteFragment routeFragment, EditText editText, EditText editText1)
    {
        fragment = routeFragment;
        nameText = editText;
        speedText = editText1;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        String s = nameText.getText().toString();
        // renameRoute ignores an empty name and a name equal to the current one.
        fragment.renameRoute(s);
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
            // Example: " 12.5 km" keeps "12.5", while "abc" leaves an empty string and throws.
            float f = Float.parseFloat(builder.toString());
            double d = AirApplication.getSettings().displaySettings.toMetersPerSecond(f);
            fragment.setCruiseSpeed(d);
        } catch (NumberFormatException numberformatexception)
        {
            numberformatexception.printStackTrace();
        }
        if (fragment.route.isChanged())
        {
            Route route = fragment.route;
            fragment.j().getContentResolver();
            route.save();
            SharedPreferences.Editor editor = fragment.j().getSharedPreferences("MapFragment", 0).edit();
            if (editor != null)
            {
                editor.putInt("mapDirectToIndex", 1);
                editor.apply();
            }
        }
    }
}
