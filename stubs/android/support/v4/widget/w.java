// Stands in for the old support library's SimpleCursorAdapter (obfuscated as w); hands on to the platform's.
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

public class w extends android.widget.SimpleCursorAdapter {

	public w(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
}
