/*
 * Drives a three-state map orientation button whose background drawable mirrors the current
 * FollowMode. mode is what the button shows, while pendingMode remembers the last north or
 * airplane choice, so a click while FREE returns to it. Clicks toggle between NORTH and AIRPLANE,
 * and each click reports the new mode to the FollowModeListener. setMode and the three set*Mode
 * methods change state without telling the listener. detach clears the button and listener;
 * setMode, onClick and the setters need both, so they must not run afterwards.
 */
package com.daltalio.airnavigation.ui;

import android.view.View;
import android.widget.ImageButton;

import com.daltalio.airnavigation.R;

public final class CompassModeButton implements View.OnClickListener {
    // lazily built ordinal-to-case table used by the mode switches
    private static int[] modeIndexTable;
    FollowModeListener listener;
    ImageButton button;
    /**
     * The mode currently shown. getMode returns its ordinal.
     */
    private FollowMode mode = FollowMode.NORTH;
    /**
     * Last non-free choice, which onClick uses to leave FREE. setMode(0) stores FREE here as well,
     * which makes the next click go to NORTH.
     */
    private FollowMode pendingMode = FollowMode.NORTH;
    int unusedCounter = 0;

    public CompassModeButton(ImageButton button, FollowModeListener listener) {
        this.button = button;
        if (this.button != null) {
            this.button.setOnClickListener(this);
        }
        this.listener = listener;
    }

    public final void detach() {
        if (this.button != null) {
            this.button.setOnClickListener(null);
            this.button = null;
        }
        this.listener = null;
    }

    public final int getMode() {
        return this.mode.ordinal();
    }

    /**
     * index is a FollowMode ordinal (0 FREE, 1 NORTH, 2 AIRPLANE). A value outside 0..2 throws
     * ArrayIndexOutOfBoundsException. The listener is not notified.
     */
    public final void setMode(int index) {
        this.pendingMode = FollowMode.values()[index];
        this.mode = this.pendingMode;

        // Table values are 1 for FREE, 2 for NORTH and 3 for AIRPLANE, so each case matches one
        // mode.
        switch (modeIndexes()[this.mode.ordinal()]) {
            case 1:
                this.button.setBackgroundResource(R.drawable.panned);
                this.mode = FollowMode.FREE;
                break;
            case 2:
                this.pendingMode = FollowMode.NORTH;
                this.mode = FollowMode.NORTH;
                this.button.setBackgroundResource(R.drawable.nord_up);
                break;
            case 3:
                this.pendingMode = FollowMode.AIRPLANE;
                this.mode = FollowMode.AIRPLANE;
                this.button.setBackgroundResource(R.drawable.track_up);
                break;
        }
    }

    /**
     * While FREE, a click restores pendingMode: AIRPLANE stays AIRPLANE, and anything else becomes
     * NORTH. Otherwise the click toggles NORTH and AIRPLANE. Example: with mode AIRPLANE,
     * setFreeMode followed by a click gives table[AIRPLANE]=3, so the button shows track_up and
     * the mode is AIRPLANE.
     */
    @Override
    public final void onClick(View view) {
        switch (modeIndexes()[this.mode.ordinal()]) {
            case 1:
                switch (modeIndexes()[this.pendingMode.ordinal()]) {
                    case 3:
                        this.button.setBackgroundResource(R.drawable.track_up);
                        this.mode = FollowMode.AIRPLANE;
                        this.listener.onModeChanged(this.mode);
                        // Returns here because the listener was just notified. Falling through
                        // would call onModeChanged a second time.
                        return;
                    default:
                        this.button.setBackgroundResource(R.drawable.nord_up);
                        this.mode = FollowMode.NORTH;
                        this.listener.onModeChanged(this.mode);
                        return;
                }
            case 2:
                this.pendingMode = FollowMode.AIRPLANE;
                this.mode = FollowMode.AIRPLANE;
                this.button.setBackgroundResource(R.drawable.track_up);
                break;
            case 3:
                this.pendingMode = FollowMode.NORTH;
                this.mode = FollowMode.NORTH;
                this.button.setBackgroundResource(R.drawable.nord_up);
                break;
        }
        this.listener.onModeChanged(this.mode);
    }

    /**
     * Only mode changes, so pendingMode keeps the earlier north or airplane choice for the next
     * click.
     */
    public final void setFreeMode() {
        this.button.setBackgroundResource(R.drawable.panned);
        this.mode = FollowMode.FREE;
    }

    /**
     * Like setFreeMode, this and setNorthMode leave pendingMode and the listener untouched.
     */
    public final void setAirplaneMode() {
        this.button.setBackgroundResource(R.drawable.track_up);
        this.mode = FollowMode.AIRPLANE;
    }

    public final void setNorthMode() {
        this.button.setBackgroundResource(R.drawable.nord_up);
        this.mode = FollowMode.NORTH;
    }

    /**
     * Builds the ordinal-to-case table once and caches it in the static field. Entries never set
     * stay 0, which no switch handles.
     */
    private static int[] modeIndexes() {
        int[] local = modeIndexTable;
        if (local != null) {
            return local;
        } else {
            local = new int[FollowMode.values().length];
            // Each entry is filled in its own try, so a NoSuchFieldError for one constant still
            // lets the others be set.
            try {
                local[FollowMode.AIRPLANE.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                local[FollowMode.FREE.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                local[FollowMode.NORTH.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }

            modeIndexTable = local;
            return local;
        }
    }
}
