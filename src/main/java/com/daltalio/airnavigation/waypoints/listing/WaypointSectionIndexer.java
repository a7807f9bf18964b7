/*
 * Groups an item array into sections by each record's formatted distance, so every run of
 * consecutive equal labels becomes one section. Both lookup maps are built once in the constructor
 * and only read afterwards.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.widget.SectionIndexer;

import com.daltalio.airnavigation.waypoints.WaypointRecord;

import java.util.ArrayList;
import java.util.Hashtable;

public final class WaypointSectionIndexer implements SectionIndexer {
	final NearbyWaypointFragment owner;

	Hashtable positionBySection;
    Hashtable sectionByPosition;
    ArrayList sections;
	Object[] items;

    public WaypointSectionIndexer(final NearbyWaypointFragment _owner, final Object[] _items) {
	    owner = _owner;
            positionBySection = new Hashtable();
            sectionByPosition = new Hashtable();
            sections = new ArrayList();
            buildSections(_items);
        }

        /**
         * Example: labels A, A, B give sections [item0, item2], positionBySection {0→0, 1→2} and
         * sectionByPosition {0→0, 1→0, 2→1}; a label that reappears after a different one starts a
         * new section.
         */
        private void buildSections(final Object[] _items) {
		items = _items;
                String loopSection = null;
                for (int x = 0; x < items.length; x++) {
                        String ch = (((WaypointRecord)items[x])).formatDistance(owner.appContext.settings);
                        if (!ch.equals(loopSection)) {
                                loopSection = ch;
                                sections.add(items[x]);
                                positionBySection.put(sections.size() - 1, x);
                        }
                        sectionByPosition.put(x, sections.size() - 1);
                }
        }

        public final int getPositionForSection(final int section) {
                // Unboxing throws a NullPointerException for a section with no entry, which
                // WaypointListAdapter turns into 0.
                return positionBySection == null ? 0 : (Integer) positionBySection.get(section);
        }

        public final int getSectionForPosition(final int position) {
		return sectionByPosition == null ? 0 : (Integer) sectionByPosition.get(position);
        }

        public final Object[] getSections() {
                return sections.toArray();
        }
}
