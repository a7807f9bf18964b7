/*
 * Binds search result rows from a database cursor and supplies alphabetical fast-scroll sections
 * for them. Each bound row gets its icon from the stored waypoint type, with airport icons
 * resolved against runway orientation. Its click listeners carry a WaypointRecord that holds only
 * the row's database id. Section lookups walk the owning fragment's cursor under its cursorLock,
 * because showResults there may replace that cursor.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.w;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.waypoints.WaypointColumns;
import com.daltalio.airnavigation.waypoints.WaypointIconResolver;
import com.daltalio.airnavigation.waypoints.WaypointRecord;
import com.daltalio.airnavigation.waypoints.WaypointType;

final class SearchResultAdapter extends w implements SectionIndexer {
	final SearchWaypointFragment fragment;
	
	AlphabetIndexer indexer;
	
	public SearchResultAdapter(
			final SearchWaypointFragment _parent,
			final Context context,
			final Cursor c)
	{
		// The columns and view ids are paired by array position, and getView later parses the
		// TYPE, runwayOrientation and ID views as integers, so those columns must stay mapped to
		// those views.
		super(	context,
				R.layout.country_waypoint_itemlist,
				c,
				new String[] {
						WaypointColumns.NAME.toString(),
						WaypointColumns.W_ID.toString(),
						WaypointColumns.TYPE.toString(),
						WaypointColumns.MAIN_RUNWAY_ORIENTATION.toString(),
						WaypointColumns._ID.toString()
						},
				new int[] {
						R.id.NAME,
						R.id.IDENT,
						R.id.TYPE,
						R.id.runwayOrientation,
						R.id.ID
						});
		fragment = _parent;
		// Sections are the single characters of the alphabet string, a space followed by A to Z
		// for 27 in all, matched against the NAME column.
		indexer = new AlphabetIndexer(c, c.getColumnIndex(WaypointColumns.NAME.toString()), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final View v = super.getView(position, convertView, parent);
        
        // Rows here are never section headers, so every bind shows the content part and hides the
        // header part, including on recycled views.
        v.findViewById(R.id.content).setVisibility(View.VISIBLE);
        v.findViewById(R.id.sectionHeader).setVisibility(View.GONE);
        
        final ImageView img = (ImageView) v.findViewById(R.id.SMALL_IMG);
		final TextView  type = (TextView) v.findViewById(R.id.TYPE);
		final TextView  runwayOrientation = (TextView) v.findViewById(R.id.runwayOrientation);
        
        try {
        	// The TYPE text parsed as an int gives the type whose large icon is used; a
        	// non-numeric value throws into the outer catch, which leaves the image as it was.
        	int iconResource = WaypointType.ofIndexOrUnknown(Integer.parseInt(type.getText().toString())).getLargeIconRes();
        	if (iconResource == R.drawable.airport) {
        	    int orientation = 0;
				try {
					// A missing or non-numeric runway orientation leaves 0, so an airport still
					// gets an icon.
					orientation = Integer.parseInt(runwayOrientation.getText().toString());
				} catch (Exception e) {
				}
				iconResource = WaypointIconResolver.resolveIcon(iconResource, orientation, fragment.getActivity());
			}
        	img.setImageResource(iconResource);

		} catch (Exception e) {
			e.printStackTrace();
		}
        
		final TextView  id = (TextView) v.findViewById(R.id.ID);
		// The ID text must be numeric, because a parse failure here is not caught and propagates
		// out of getView.
		final int id_active = Integer.parseInt(id.getText().toString());
		
		final WaypointRecord wptInfo = new WaypointRecord();
		wptInfo.nativeId = id_active;
		final ImageButton b = (ImageButton) v.findViewById(R.id.rightArrow);

		// New listeners are made on every bind, so a recycled view never keeps the waypoint of its
		// previous row.
		b.setOnClickListener(new SecondaryWaypointClickListener(this, wptInfo));
		
		v.setOnClickListener(new PrimaryWaypointClickListener(this, wptInfo));
		
		return v;
	}
	
    @Override
    public final int getPositionForSection(final int sectionIndex) {
		try {
			return indexer.getPositionForSection(sectionIndex);
		} catch (NullPointerException e) {
			return 0;
		}
	}
    
    @Override
    public final int getSectionForPosition(int position) {
		try {
			// Holding cursorLock keeps showResults from swapping the cursor during this walk; the
			// walk leaves the shared cursor on the row where it stopped.
			synchronized (fragment.cursorLock) {
				if (fragment.cursor != null) {
					fragment.cursor.getPosition();
					fragment.cursor.moveToPosition(position);
					String names = null;
					// Walk back to the nearest row that has a name
					for(;;) {
						// Example: positions 5 and 4 have null names and position 3 is "Bravo", so
						// the loop steps back to 3 and returns Bravo's section; if every row down
						// to 0 is null, section 0 is returned.
						names = fragment.cursor.getString(fragment.nameColumnIndex);
						if (names != null) {
							break;
						}
						if (position == 0) {
							return 0;
						}
						else {
							fragment.cursor.moveToPosition(--position);
						}
					}
					
					return indexer.getSectionForPosition(position);
				}
			}
		} catch (NullPointerException e) {
			return 0;
		}
		// Reached only when the fragment has no cursor.
		return 0;
	}
    
    @Override
    public final Object[] getSections() {
		try {
			return indexer.getSections();
		} catch (NullPointerException e) {
			return null;
		}
	}
}
