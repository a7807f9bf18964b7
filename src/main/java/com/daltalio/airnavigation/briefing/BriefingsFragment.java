/*
 * Lists the stored briefings and opens one when its row is tapped. onCreateView inflates the menu
 * once and reuses it, wiring a login link and a NOTAMS-on-map toggle. onResume rebuilds the list
 * each time from the ".anbr" files in the briefings directory, parsing each as JSON and showing
 * its validity window and request time. Tapping a row loads that file by name into a
 * BriefingViewFragment. startBriefingRequest, reached from the login prompt, opens a
 * PreflightBriefingFragment only when the subscription check reports "true".
 */
package com.daltalio.airnavigation.briefing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.AirNavigationServices;
import com.daltalio.airnavigation.jniwrapper.Briefings;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class BriefingsFragment extends DialogFragmentBase
    implements android.view.View.OnClickListener
{

    public BriefingsFragment()
    {
    }

    public static BriefingsFragment newInstance()
    {
        return new BriefingsFragment();
    }

    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // With showsDialog false the fragment embeds its view in the layout instead of showing it
        // as a dialog.
        setShowsDialog(false);
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The content view is kept across calls; if it is still attached to a different parent it
        // is detached first, because a view can have only one parent.
        if(contentView != null)
        {
            ViewGroup viewgroup1 = (ViewGroup)contentView.getParent();
            if(viewgroup1 != viewgroup && viewgroup1 != null)
                viewgroup1.removeView(contentView);
        } else
        {
            contentView = layoutinflater.inflate(R.layout.preflight_briefings_menu, viewgroup, false);
            contentView.findViewById(R.id.preflight_request_briefings_link).setOnClickListener(new LoginLinkListener(this));
            CheckedTextView checkedtextview = (CheckedTextView)contentView.findViewById(R.id.showNOTAMS);
            if(checkedtextview != null)
            {
                // The checkbox starts from the stored "notamsOnMap" user default, the same key
                // NotamsToggleListener writes.
                checkedtextview.setChecked(AirNavigationEnvironment.getInstance().getBoolUserDefault("notamsOnMap"));
                checkedtextview.setOnClickListener(new NotamsToggleListener(this, checkedtextview));
            }
            setTitle2("Preflight briefings");
        }
        return contentView;
    }

    public final void startBriefingRequest()
    {
        // Does nothing when the user is not logged in.
        if(AirNavigationServices.isLoggedIn())
        {
            // Only a case-insensitive "true" in element 0 opens the briefing screen; element 1
            // only chooses between the two refusal messages.
            Object aobj[] = Briefings.briefingSubscriptionValid();
            String s = (String)aobj[0];
            String s1 = (String)aobj[1];
            if(s != null && s.equalsIgnoreCase("true"))
            {
                PreflightBriefingFragment preflightbriefingactivity = new PreflightBriefingFragment();
                preflightbriefingactivity.target = this;
                AirApplication.showFragmentFrom(this, preflightbriefingactivity);
                return;
            }
            // A non-blank second element selects the expired message, and a null or blank one
            // selects the no-subscription message: {"false", "x"} shows expired, {"false", "  "}
            // shows none.
            if(s1 != null && s1.trim().length() != 0)
            {
                AirApplication.showMessage(getString(R.string.text_briefing_subscription_expired));
                return;
            } else
            {
                AirApplication.showMessage(getString(R.string.text_briefing_subscription_none));
                return;
            }
        } else
        {
            return;
        }
    }

    public final void onResume()
    {
        super.onResume();
        LinearLayout linearlayout = (LinearLayout)contentView.findViewById(R.id.storedBriefings);
        // Removes the previous rows so that returning to the fragment does not duplicate them.
        linearlayout.removeAllViews();
        // Called before the directory is listed, so the rows reflect the directory as it stands
        // afterwards.
        Briefings.flushOldBriefings();
        File afile[] = AirNavigationEnvironment.getBriefingsDirectory(getActivity()).listFiles(new BriefingFileFilter(this));
        LayoutInflater layoutinflater = (LayoutInflater)getActivity().getSystemService("layout_inflater");
        // Records whether a row has already been added; a gray separator goes before every row
        // except the first.
        boolean flag = false;
        int i = afile.length;
        int j = 0;
        // Walks afile by index j. A file that cannot be read or parsed leaves obj null and is
        // skipped without a row. Each parsed file adds a row and advances j, and the method
        // returns once j reaches the file count.
        do
        {
label0:
            {
                if(j < i)
                {
                    Object obj = null;
                    File file = afile[j];
                    try
                    {
                        FileInputStream fileinputstream = new FileInputStream(file);
                        StringBuffer stringbuffer = new StringBuffer("");
                        byte abyte0[] = new byte[1024];
                        // Reads in 1024-byte chunks and appends each chunk decoded as a String.
                        for(; fileinputstream.read(abyte0) != -1; stringbuffer.append(new String(abyte0)));
                        obj = new JSONObject(stringbuffer.toString());
                    }
                    catch(Exception exception) { }
                    if(obj == null)
                    {
                        j++;
                        continue;
                    }
                    View view;
                    if(flag)
                    {
                        View view1 = layoutinflater.inflate(R.layout.line_separator_gray, null, false);
                        linearlayout.addView(view1);
                    }
                    view = layoutinflater.inflate(R.layout.preflight_briefing_itemlist, null, false);
                    // A missing key throws JSONException, which is printed; the row is still added
                    // with whatever fields were set before the failure.
                    try
                    {
                        ((TextView)view.findViewById(R.id.briefing_name)).setText(file.getName());
                        TextView textview = (TextView)view.findViewById(R.id.from);
                        String s = String.format(" from \t%s", new Object[] {
                            ((JSONObject)obj).getJSONObject("content").getJSONObject("header").getString("validFrom")
                        });
                        textview.setText(s);
                        TextView textview1 = (TextView)view.findViewById(R.id.to);
                        Object obj1[] = new Object[1];
                        obj1[0] = ((JSONObject)obj).getJSONObject("content").getJSONObject("header").getString("validTo");
                        String s1 = String.format(" to \t%s", obj1);
                        textview1.setText(s1);
                        // request_date is read as seconds since the epoch: 1.5e9 truncates to
                        // 1500000000 and becomes 1500000000000 ms, shown in UTC.
                        double d = ((JSONObject)obj).getDouble("request_date");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        calendar.setTimeInMillis((long)d * 1000L);
                        TextView textview2 = (TextView)view.findViewById(R.id.requested);
                        String s2 = (new StringBuilder()).append("Requested on ").append(PreflightBriefingFragment.formatCalendar(calendar)).toString();
                        textview2.setText(s2);
                    }
                    catch(JSONException jsonexception)
                    {
                        jsonexception.printStackTrace();
                    }
                    // Clicks reach onClick on this fragment, which reads the file name back from
                    // the row.
                    view.findViewById(R.id.briefingContainer).setOnClickListener(this);
                    linearlayout.addView(view);
                    j++;
                    flag = true;
                    break label0;
                }
                return;
            }
        } while(true);
    }

    public final void onClick(View view)
    {
        // The row's briefing_name text is the file name set in onResume, and loadBriefing takes it
        // as the key.
        AirApplication.showFragmentFrom(this, BriefingViewFragment.newInstance(Briefings.loadBriefing(((TextView)view.findViewById(R.id.briefing_name)).getText().toString())));
    }


}
