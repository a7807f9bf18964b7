/*
 * Shows the selected route as a header with name, distance, leg count, cruise speed and ETA, above
 * a reorderable waypoint list, and offers an options dialog and edit dialogs. setRoute rebuilds a
 * Route from the JSON that the native RouteManager returns and registers the fragment as its
 * listener, so onRouteChanged can redraw the views. Small listener classes in this package call
 * back into the protected methods, and most edits are sent both to the Route object and to
 * RouteManager. Header values come from RouteManager.getCurrentRouteInfo, a space-separated leg
 * count and distance.
 */
package com.daltalio.airnavigation.route;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonsware.cwac.tlv.TouchListView;
import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.hsi2.HsiToggle;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.units.DisplaySettings;
import com.daltalio.airnavigation.views.HSIListener;
import com.daltalio.airnavigation.waypoints.Waypoint;
import com.daltalio.airnavigation.waypoints.WaypointCallback;
import com.daltalio.airnavigation.waypoints.WaypointListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class RouteFragment extends Fragment implements RouteManager.OnRouteManagerListener, RouteListener
{
	// ---------------------------------- Fields ----------------------------------------------------------------------
	private View rootView = null;
	/**
	 * Holds the options dialog that is currently shown, or null; the option listeners and teardown
	 * close it through dismissOptionsDialog.
	 */
	private Dialog optionsDialog = null;
	
	/**
	 * Receives the show-HSI and hide-HSI requests; while it is null, those buttons do nothing.
	 */
	private HSIListener mapView;
	private WaypointListener waypointList;
	private WaypointCallback waypointManager;
	/**
	 * Built together with rootView. It is added to the GPS tracker's listeners in v() and removed
	 * in w().
	 */
	WaypointAdapter adapter;
	private WaypointSearchController routeController;
	/**
	 * The route on screen, parsed from RouteManager's JSON, or null when no route is selected; the
	 * save listeners reach it directly.
	 */
	Route route;
	
	// ---------------------------------- Properties ----------------------------------------------------------------------
	public final void setDependencies(WaypointListener waypointListener, WaypointCallback callback, HSIListener mapView)
	{
		// Call this before the view is first created: the adapter receives waypointList and
		// waypointManager only once, when rootView is inflated, while mapView is read on each HSI
		// request.
		this.waypointList = waypointListener;
		this.waypointManager = callback;
		this.mapView = mapView;
	}
	
	public final void setRoute(String key, String routeName)
	{
	    Route oldRoute;
	    oldRoute = route;
	    WaypointSearchController controller;
		// A null key drops the listener registration and clears the controller's selection, but
		// leaves the views unchanged; with no old route it does nothing at all.
		if (key == null)
		{
		    if (oldRoute != null)
		    {
		        oldRoute.removeListener(this);
		        route = null;
		        controller = routeController;
		        if (controller != null)
		        {
		            controller.setSelectionListener(null);
		        }
		    }
		    return;
		}
		route = Route.fromJson(key);
        route.listeners.add(this);
        route.setName(routeName);
        controller = routeController;
        if (controller != null)
        {
            controller.setSelectionListener(route);
        }
        refreshRouteViews();
	}
	
    // ---------------------------------- Fragment overrides ----------------------------------------------------------------------
	@Override
	public final void d(Bundle savedInstanceState)
	{
		super.d(savedInstanceState);
        a(false);
    }
	
	@Override
    public final void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);
    }
    
    @Override
    public final void w()
    {
        // Undoes what v() sets up. routeController is used without a null check, so the view must
        // have been created before this runs.
        WaypointSearchController controller;
        if (route != null)
        {
            route.removeListener(this);
        }
        AirApplication.getGpsTracker().removeListener(adapter);
        dismissOptionsDialog();
        controller = routeController;
        controller.reset();
        super.w();
    }

    @Override
    public final void e()
    {
        dismissOptionsDialog();
        super.e();
    }
    
    protected final void dismissOptionsDialog()
	{
	    // Setting the field to null makes repeated calls do nothing.
	    if (optionsDialog != null)
	    {
	        optionsDialog.dismiss();
		    optionsDialog = null;
	    }
	}
    
    @Override
    public final void v()
    {
       // routeController and rootView come from view creation and must exist here. The final
       // refreshRouteViews matters when RouteManager has no route: setRoute then returns without
       // refreshing, and this call is what empties the list.
       super.v();
       routeController.bind(rootView, j(), this);
       reloadCurrentRoute();
       WaypointAdapter waypointAdapter7 = adapter;
       AirApplication.getGpsTracker().addListener(waypointAdapter7);
       onEditMode(RouteManager.isEditing());
       refreshRouteViews();
    }
    
    public final void reloadCurrentRoute()
    {
        setRoute(RouteManager.oglGetRoute(), RouteManager.oglGetRouteName());
    }

    /**
     * Re-reads the engine's current route; with no route left the views are blanked.
     */
    public final void refreshRoute()
    {
        reloadCurrentRoute();
        // This is needed because setRoute with a null key leaves the old header values on screen.
        if (route == null)
        {
            clearRouteViews();
        }
    }
	
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    LinearLayout headerView;
	    ViewGroup parentView;
	    ImageButton optionButton;
	    // The view is inflated once and reused. On later calls the cached rootView is detached
	    // from a parent other than the new container, so it can be returned again. The header
	    // listener, adapter, search controller and options button listener are created only on the
	    // first inflation.
	    if (rootView != null)
	    {
	        parentView = (ViewGroup) rootView.getParent();
            if (parentView != container && parentView != null)
            {
                parentView.removeView(rootView);
           }
		} else {
		    rootView = inflater.inflate(R.layout.route_fragment, container, false);
		    headerView = (LinearLayout) rootView.findViewById(R.id.routeHeader);
		    headerView.setOnClickListener(new RouteHeaderClickListener(this));
		    TouchListView listView = (TouchListView) rootView.findViewById(android.R.id.list);
		    // The adapter starts empty; refreshRouteViews fills it from the route's waypoints.
		    adapter = new WaypointAdapter(j(), new ArrayList<RouteWaypoint>(), route);
		    adapter.setCallbacks(waypointList, waypointManager, this);
		    listView.setAdapter(adapter);
		    routeController = new WaypointSearchController();
		    routeController.bind(rootView, j(), this);
		    if (route != null)
		    {
		        routeController.setSelectionListener(route);
		    }
		    optionButton = (ImageButton) rootView.findViewById(R.id.routeOptions);
			if (optionButton != null)
			{
			    optionButton.setOnClickListener(new OptionsButtonListener(this));
			}
		}
	    return this.rootView;
   }
	
	protected final void showOptionsDialog()
    {
	    Dialog dialog;
        android.view.View view;
	    // Each call builds a new dialog and stores it, so the option listeners can close it before
	    // acting.
	    optionsDialog = new Dialog(j());
        optionsDialog.setContentView(R.layout.popup_route_options);
        optionsDialog.setTitle("Choose action:");
        Button showHsiButton = (Button) optionsDialog.findViewById(R.id.showHSI);
        Button hideHsiButton = (Button) optionsDialog.findViewById(R.id.hideHSI);
        // In the wide layout the parent rows of the HSI buttons are toggled; otherwise both
        // buttons are hidden.
        if (DialogFragmentBase.isWideLayout())
        {
            android.view.ViewParent parent2 = showHsiButton.getParent();
            view = (android.view.View) parent2;
            // Only one of the show and hide rows is visible, depending on the current HSI state.
            view.setVisibility((HsiToggle.isHsiShowing()) ? View.GONE : View.VISIBLE);
            showHsiButton.setOnClickListener(new ShowHsiListener(this));
			android.view.ViewParent parent1 = hideHsiButton.getParent();
			view = (android.view.View) parent1;
			view.setVisibility((!HsiToggle.isHsiShowing()) ? View.GONE : View.VISIBLE);
			hideHsiButton.setOnClickListener(new HideHsiListener(this));
        } else
        {
            showHsiButton.setVisibility(View.GONE);
            hideHsiButton.setVisibility(View.GONE);
        }
        ((Button) optionsDialog.findViewById(R.id.reverseRoute)).setOnClickListener(new ReverseRouteListener(this));
        ((Button) optionsDialog.findViewById(R.id.saveAsNewRoute)).setOnClickListener(new EditNameListener(this));
        ((Button) optionsDialog.findViewById(R.id.sendRouteByEmail)).setOnClickListener(new RouteFragmentRefreshListener(this));
        ((Button) optionsDialog.findViewById(R.id.importGPXFile)).setOnClickListener(new RouteFragmentLegsListener(this));
        ((Button) optionsDialog.findViewById(R.id.showGPXFolder)).setOnClickListener(new RouteFragmentMapListener(this));
        // A tap outside closes the dialog, but optionsDialog keeps the reference until
        // dismissOptionsDialog runs.
        optionsDialog.setCanceledOnTouchOutside(true);
        dialog = optionsDialog;
        dialog.show();
	}
	
	protected final void showEditNameDialog()
	{
		// Without a route, nothing happens. The fields show the route's name and
		// Route.getCruiseSpeed() formatted in display units; Save passes both fields to
		// EditRouteSaveListener.
		if (route != null) {
			android.view.LayoutInflater inflater = j().getLayoutInflater();
		    android.view.View view = inflater.inflate(R.layout.route_info_editing, null, false);
            final EditText nameText = (EditText) view.findViewById(R.id.name);
            final EditText speedText = (EditText) view.findViewById(R.id.speed);
			nameText.setText(this.route.getName());
            DisplaySettings displaySettings = AirApplication.getSettings().displaySettings;
            double d = Route.getCruiseSpeed();
			speedText.setText(displaySettings.formatSpeed(d));
			ContentResolver resolver = j().getContentResolver();
			(new AlertDialog.Builder(j())).setTitle("Edit new route name:").setView(view).setPositiveButton("Save", new EditRouteSaveListener(this, nameText, speedText, resolver)).setNegativeButton("Cancel", new EditCancelListener(this)).show();
		}
	}
	
	protected final void sendRouteByEmail()
	{
		if (this.route != null) {
			// A null path from RouteManager shows a toast. Otherwise the file is shared as a file
			// Uri through a chooser, and any exception while starting it is logged and shown in a
			// toast.
			String s = RouteManager.createGpxFileIfMissing();
            if (s == null)
            {
                AirApplication.showToast("Could not find GPX file to send", 1);
          } else
         {
             java.io.File file = new java.io.File(s);
             try
             {
	             android.content.Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
	             sendIntent.setType("text/plain");
	             sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	             a(Intent.createChooser(sendIntent, "Send Email.."));
	         } catch (Exception e)
             {
	             e.printStackTrace();
	             AirApplication.showToast((new StringBuilder("Could not find app to send email: ")).append(e.toString()).toString(), 1);
	         }
         }
         }
	}
	
	protected final void importGpxFile()
	{
	    android.content.Intent intent = new android.content.Intent(j(), InstallRouteActivity.class);
        intent.setType("file/GPX");
        j().startActivity(intent);
    }
	
	protected final void showGpxFolder()
	{
        // The shown path is the routes folder inside the map store's Documents directory; Ok has a
        // null listener, so it only closes the message.
        java.io.File file = AirApplication.getMapStoreManager().getMapDir("Documents");
	    java.io.File file1 = new java.io.File(file, "routes");
        AlertDialog.Builder builder = new AlertDialog.Builder(j());
        builder.setMessage((CharSequence) (new StringBuilder("The folder containing your routes:\n\n")).append(file1.getAbsolutePath()).append("\n\nYou can add and remove your GPX files directly in this folder.").toString()).setCancelable(true).setTitle((CharSequence) "GPX Folder").setPositiveButton((CharSequence) "Ok", (android.content.DialogInterface.OnClickListener) null);
		builder.create().show();
	}
	
	protected final void showHsi()
	{
	    // The HSI actions go through the map view's listener: showHsi calls onDataChanged and
	    // hideHsi calls onHeadingChanged.
	    HSIListener hsiListener = this.mapView;
        if (hsiListener != null)
        {
            hsiListener.onDataChanged();
       }
	}
	
	protected final void hideHsi()
	{
	    HSIListener listener = mapView;
		if (listener != null)
		{
		    listener.onHeadingChanged();
		}
	}
	
	protected final void reverseRoute()
    {
	    Route route;
	    int i = 0;
	    if (this.route != null)
        {
            route = this.route;
            int count = route.waypoints.size();
            // Reverses the list in place: each front element is moved to its mirrored slot
            // and the element that was there is moved back to the front position.
            for (int front = 0; front < count / 2; front++)
            {
                // Example with A,B,C,D: at front 0, A goes to the end and D to the front, giving
                // D,B,C,A; at front 1 the result is D,C,B,A. With an odd count, the middle element
                // stays where it is.
                RoutePoint legs = (RoutePoint) route.waypoints.remove(front);
                int legsInverseIndex = count - 1 - front;
                if (legsInverseIndex >= count)
                {
                    route.waypoints.addLast(legs);
               } else
                {
                    route.waypoints.add(legsInverseIndex, legs);
               }
               if (legsInverseIndex > 0)
               {
                   java.util.LinkedList links = route.waypoints;
                   legsInverseIndex--;
                   RoutePoint swapped = (RoutePoint) links.remove(legsInverseIndex);
                   route.waypoints.add(front, swapped);
              }
            }
			// The adapter is reversed by swapping mirrored positions, and the native route is
			// reversed and saved. All of this happens only when the list view exists; without
			// rootView, only the Route's waypoints are reversed.
			if (this.rootView != null) {
				TouchListView listView = (TouchListView) this.rootView.findViewById(android.R.id.list);
				if (listView != null) {
		            WaypointAdapter routeAdapter = (WaypointAdapter) listView.getAdapter();
		            int itemCount = routeAdapter.getCount();
		            for (; i < itemCount / 2; i++) {
			            routeAdapter.moveItem(i, itemCount - 1 - i);
			        }
			        if (routeAdapter != null)
			        {
	                    routeAdapter.notifyDataSetChanged();
	               }
	               RouteManager.oglReverseCurrentRoute();
				    RouteManager.oglSaveCurrentRoute();
				    Route route2 = this.route;
				    j().getContentResolver();
				    route2.refresh();
				    return;
		        }
			}
			return;
       }
    }
	
	// ---------------------------------- Route editing methods and handlers ----------------------------------------------------------------------
    protected final void showRenameDialog()
	{
		// The dialog opens only when there is a route and RouteManager returns route info;
		// otherwise a message is shown. Save goes to RenameRouteSaveListener.
		android.view.LayoutInflater layoutInflater2 = j().getLayoutInflater();
        android.view.View contentView = layoutInflater2.inflate(R.layout.route_info_editing, null, false);
	    if (this.route != null && RouteManager.getCurrentRouteInfo() != null)
	    {
	        final EditText nameText = (EditText) contentView.findViewById(R.id.name);
	        final EditText speedText = (EditText) contentView.findViewById(R.id.speed);
			nameText.setText(this.route.getName());
	        DisplaySettings displaySettings = AirApplication.getSettings().displaySettings;
	        double cruiseSpeed = Route.getCruiseSpeed();
	        speedText.setText(displaySettings.formatSpeed(cruiseSpeed));
			(new AlertDialog.Builder(j())).setTitle("Edit route name:").setView(contentView).setPositiveButton((CharSequence) "Save", new RenameRouteSaveListener(this, nameText, speedText)).setNegativeButton((CharSequence) "Cancel", new RenameCancelListener(this)).show();
        } else
        {
            AirApplication.showMessage("No route is selected");
        }
	}
	
	protected final void renameRoute(String string)
	{
		// This expects a non-null name and a current route. An empty name or the current name is
		// skipped; otherwise the Route, the header text and the native route are all renamed.
		if (!"".equals(string) && !string.equals(this.route.getName())) {
			Route route2 = this.route;
			j().getContentResolver();
			route2.rename(string);
            ((TextView) this.rootView.findViewById(R.id.routeName)).setText(this.route.getName());
            RouteManager.oglRenameRoute(string);
        }
	}
	
	protected final void setCruiseSpeed(double cruiseSpeed)
	{
	    // Negative speeds are ignored. The speed in meters per second is sent to RouteManager as
	    // its decimal string, for example 51.44 becomes "51.44". The ETA is then recomputed from
	    // the distance in the second field of getCurrentRouteInfo, which must be non-null here and
	    // have at least two fields.
	    if (cruiseSpeed >= 0.0)
		{
	        j().getContentResolver();
			RouteManager.oglSetUserDefinedCruiseSpeed((new StringBuilder()).append(cruiseSpeed).toString());
            String routeInfo = RouteManager.getCurrentRouteInfo();
            String[] string = routeInfo.split(" ");
            double d = Double.parseDouble(string[1]);
            updateEta(d);
        }
	}
	
	private void updateEta(double d)
    {
        String routeETA;
		// The quotient of distance over speed is truncated to whole seconds and shown as hh:mm:ss,
		// with hours not wrapped. For example, distance 9000 at speed 2.5 gives 3600 s and
		// "01:00:00", and 100000 s gives "27:46:40". A speed of zero or less shows "-".
		double cruiseSpeed = Route.getCruiseSpeed();
		((TextView) this.rootView.findViewById(R.id.routeSpeed)).setText(AirApplication.getSettings().displaySettings.formatSpeed(cruiseSpeed));
		if (cruiseSpeed > 0.0)
        {
            long seconds = (long) (d / cruiseSpeed);
            long hours = seconds / 3600L;
            routeETA = String.format("%02d:%02d:%02d", new Object[] { Long.valueOf(hours), Long.valueOf((seconds % 3600L) / 60L), Long.valueOf(seconds % 60L) });
       } else
        {
            routeETA = "-";
        }
        ((TextView) this.rootView.findViewById(R.id.routeETA)).setText(routeETA);
    }
	
	@Override
	public final void onRouteChanged()
	{
	    // The fragment registers itself on the Route in setRoute; the redraw is skipped while o()
	    // returns false.
	    if (o()) {
            refreshRouteViews();
        }
	}
	
	private void refreshRouteViews()
	{
	    // With no route, only the list is emptied and the header keeps its text. With a route, the
	    // header is updated only when the route info has exactly two fields, and the list is
	    // rebuilt: each RoutePoint's JSON is parsed as a Waypoint and wrapped with the point's id
	    // and coordinates.
	    if (n())
	    {
	        if (this.route == null)
	        {
	            if (this.rootView != null)
	            {
	                View tlv = this.rootView.findViewById(android.R.id.list);
                    ((WaypointAdapter) ((TouchListView) tlv).getAdapter()).clear();
	            }
	        } else {
				if (this.rootView != null) {
					((TextView) this.rootView.findViewById(R.id.routeName)).setText(this.route.getName());
					String current = RouteManager.getCurrentRouteInfo();
					if (current != null) {
						String[] split = current.split(" ");
						// Example: "3 12500.0" shows 3 legs and 12500.0 formatted as a distance;
						// "-1 0" shows 0 legs.
						if (split.length == 2) {
							double distance = Double.parseDouble(split[1]);
							((TextView) this.rootView.findViewById(R.id.routeDistance)).setText(AirApplication.getSettings().displaySettings.formatDistance(distance));
							String legs = split[0];
							if (legs.equalsIgnoreCase("-1")) {
                                legs = "0";
                            }
							((TextView) this.rootView.findViewById(R.id.routeLegs)).setText(legs);
                            updateEta(distance);
						}
					}
					android.view.View listView = this.rootView.findViewById(android.R.id.list);
					WaypointAdapter waypointAdapter = (WaypointAdapter) ((TouchListView) listView).getAdapter();
					waypointAdapter.setRoute(this.route);
					ArrayList<RouteWaypoint> routeWaypoints = new ArrayList<RouteWaypoint>();
					for (RoutePoint model : (LinkedList<RoutePoint>) this.route.waypoints) {
						Waypoint waypoint4 = Waypoint.fromJson(model.toJson());
						RouteWaypoint routeWaypoint = null;
						if (waypoint4 == null) {
                            routeWaypoint = null;
                       } else {
							routeWaypoint = new RouteWaypoint(this, waypoint4.waypointId, waypoint4.name, waypoint4.type,
									waypoint4.getMagneticOrientation(j()), model.waypointId, model.longitude, model.latitude);
                       }
						// A point whose JSON does not parse still adds a null entry, so list
						// positions match route positions one to one.
						routeWaypoints.add(routeWaypoint);
			        }
			        // The adapter is cleared only after the new list is fully built, then filled
			        // in route order.
			        waypointAdapter.clear();
			        for (int i = 0; i < routeWaypoints.size(); i++) {
				        waypointAdapter.add(routeWaypoints.get(i));
		            }
               }
           }
        }
    }
	
	public final void clearRouteViews()
	{
		if (this.rootView != null) {
			((TextView) this.rootView.findViewById(R.id.routeName)).setText( "-");
			((TextView) this.rootView.findViewById(R.id.routeDistance)).setText( "-");
			((TextView) this.rootView.findViewById(R.id.routeLegs)).setText( "-");
			((TextView) this.rootView.findViewById(R.id.routeSpeed)).setText( "-");
			((TextView) this.rootView.findViewById(R.id.routeETA)).setText( "-");
			android.widget.ListAdapter converted = ((TouchListView) this.rootView.findViewById(android.R.id.list)).getAdapter();
			((WaypointAdapter) converted).clear();
		}
	}
	
	@Override
	public void onEditMode(boolean isEditing)
	{
	    // While editing, the adapter is handed to listView.a and the search controller is shown;
	    // otherwise a receives null and the controller is hidden.
	    if (this.rootView != null) {
            TouchListView listView = (TouchListView) this.rootView.findViewById(android.R.id.list);
            android.widget.ListAdapter adapter = listView.getAdapter();
            WaypointAdapter routeAdapter = (WaypointAdapter) adapter;
            if (routeAdapter != null) {
                routeAdapter.notifyDataSetChanged();
                if (isEditing) {
                    listView.a(routeAdapter);
                } else {
                    listView.a(null);
                }
            }
            if (this.routeController != null) {
                this.routeController.setVisible(isEditing);
            }
        }
	}
}
