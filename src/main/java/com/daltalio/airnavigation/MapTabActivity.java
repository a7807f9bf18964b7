/*
 * Tabbed main screen: onCreate builds four tabs (map, route, HSI and settings), each backed by a
 * fragment registered with a TabManager that also handles tab changes. The selected tab tag is
 * saved with the instance state and restored on create, falling back to the map tab. Map actions
 * select the map tab before acting, and goToWaypoint builds a popup whose buttons are wired to
 * listener classes that later act on this activity's fields.
 */
package com.daltalio.airnavigation;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.daltalio.airnavigation.hsi.HsiFragment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.route.RouteFragment;
import com.daltalio.airnavigation.settings.MainSettingsFragment;
import com.daltalio.airnavigation.settings.SettingsFragment;
import com.daltalio.airnavigation.tabs.TabManager;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.ui.MapFragment;

import org.json.JSONObject;

public class MapTabActivity
  extends MapBaseActivity
{
  /**
   * Settings fragment shown in the "Conf" tab; it is also the parent from which the settings and
   * map store screens are opened.
   */
  MainSettingsFragment confFragment;
  TabHost tabHost;
  TabManager tabManager;
  /**
   * Bundle handed to the route fragment as its arguments.
   */
  Bundle tabState = new Bundle();
  boolean tabFlag = false;

  @Override
  public void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    DialogFragmentBase.setWideLayout(false);
    setContentView(R.layout.activity_tab_homescreen);
    this.tabHost = ((TabHost)findViewById(android.R.id.tabhost));
    this.tabHost.setup();
    this.tabManager = new TabManager(this, this.tabHost);
    // The map tab is added first, so it is the first tab in the host.
    this.mapView = ((MapFragment)Fragment.instantiate(this, MapFragment.class.getName(), null));
    this.mapView.hideSettings = false;
    TabManager mapTabs = this.tabManager;
    TabHost.TabSpec mapSpec = this.tabHost.newTabSpec("map");
    getResources().getDrawable(R.drawable.airfield_grass_dis_64);
    mapTabs.addTab(mapSpec.setIndicator(createTabIndicator("Map")), this.mapView);
    // The route fragment gets tabState as its arguments; registerRouteListener runs before the
    // null check, while routeController is still unattached.
    this.routeController = ((RouteFragment)Fragment.instantiate(this, RouteFragment.class.getName(), this.tabState));
    registerRouteListener();
    if (this.routeController != null)
    {
      TabManager manager = this.tabManager;
      TabHost.TabSpec spec = this.tabHost.newTabSpec("route");
      getResources().getDrawable(R.drawable.navplan_white);
      // Each fragment field is replaced by the fragment that addTab returns, cast back to its
      // type.
      this.routeController = ((RouteFragment)manager.addTab(spec.setIndicator(createTabIndicator("Route")), this.routeController));
    }
    this.searchHistory = ((HsiFragment)Fragment.instantiate(this, HsiFragment.class.getName(), null));
    if (this.searchHistory != null)
    {
      TabManager manager = this.tabManager;
      TabHost.TabSpec spec = this.tabHost.newTabSpec("HSI");
      getResources().getDrawable(R.drawable.hsi);
      this.searchHistory = ((HsiFragment)manager.addTab(spec.setIndicator(createTabIndicator("HSI")), this.searchHistory));
    }
    this.confFragment = ((MainSettingsFragment)Fragment.instantiate(this, MainSettingsFragment.class.getName(), null));
    // Shown in a tab, the settings need no dialog title bar.
    this.confFragment.hideTitleBar();
    if (this.confFragment != null)
    {
      TabManager manager = this.tabManager;
      TabHost.TabSpec spec = this.tabHost.newTabSpec("Conf");
      getResources().getDrawable(R.drawable.hsi);
      this.confFragment = ((MainSettingsFragment)manager.addTab(spec.setIndicator(createTabIndicator("Conf")), this.confFragment));
    }
    this.confFragment.listener = this;
    // Registered only after all four tabs exist, so tab changes are routed to the manager.
    this.tabHost.setOnTabChangedListener(this.tabManager);
    // Restores the tab saved under "tab" by onSaveInstanceState, telling both the host and the
    // manager so the shown fragment matches the selected tab; a first start, or a state without
    // that key, opens the map tab.
    if ((savedState != null) && (savedState.containsKey("tab")))
    {
      String tag = savedState.getString("tab");
      this.tabHost.setCurrentTabByTag(tag);
      this.tabManager.showTab(tag);
    }
    else
    {
      this.tabHost.setCurrentTabByTag("map");
      this.tabManager.showTab("map");
    }
  }

  /**
   * Builds a tab's indicator view by inflating tabs_bg without a parent and putting the label into
   * its tabsText view.
   */
  private View createTabIndicator(String label)
  {
    View view = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
    TextView textView = (TextView)view.findViewById(R.id.tabsText);
    textView.setText(label);
    return view;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The tag is read back in onCreate; for example, leaving while on the route tab stores
    // "route".
    outState.putString("tab", this.tabHost.getCurrentTabTag());
  }

  /**
   * Selects the map tab before centering, so the position is shown even when the call comes from
   * another tab.
   */
  @Override
  public final void setAircraftPosition(double lat, double lon)
  {
    this.tabHost.setCurrentTabByTag("map");
    this.mapView.centerOn(lat, lon);
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public final void openSettings()
  {
    AirApplication.showFragmentFrom(this.confFragment, SettingsFragment.create());
  }

  @Override
  public final void goToWaypoint(double lat, double lon, String name, String description, boolean showOnMap, JSONObject json)
  {
    // Popup for a chosen waypoint with three buttons: direct-to, show on map and assign to HSI.
    Dialog dialog = new Dialog(this);
    dialog.setContentView(R.layout.popup_location);
    dialog.setTitle("Affect waypoint to:");
    boolean containsWaypoint = RouteManager.containsWaypoint(lat, lon);
    boolean editingMode = RouteManager.isEditingMode();
    Button directToButton = (Button)dialog.findViewById(R.id.mapDirectTo);
    // Label rule: a point already in the route gets "Assign Next Waypoint"; otherwise editing mode
    // gets "Add to route"; otherwise the layout's own label stays. The same two flags go to
    // WaypointClickListener as its hsi and add flags, so the label matches what a click does.
    if (containsWaypoint)
      directToButton.setText("Assign Next Waypoint");
    else if (editingMode)
      directToButton.setText("Add to route");
    Button showOnMapButton = (Button)dialog.findViewById(R.id.showOnMap);
    // Without showOnMap the button is removed from the layout rather than disabled.
    if (!showOnMap)
      showOnMapButton.setVisibility(View.GONE);
    else
      showOnMapButton.setOnClickListener(new ShowOnMapListener(this, dialog, lat, lon));
    directToButton.setOnClickListener(new WaypointClickListener(this, dialog, containsWaypoint, lat, lon, name, description, editingMode, json));
    Button assignToHsiButton = (Button)dialog.findViewById(R.id.assignToHSI);
    assignToHsiButton.setOnClickListener(new AssignHsiClickListener(this, dialog, name, lat, lon));
    dialog.show();
  }

  @Override
  public final void onShowOnMap(double lat, double lon)
  {
    this.tabHost.setCurrentTabByTag("map");
    // A NaN latitude means there is no position: the map tab is shown without centering.
    if (!Double.isNaN(lat))
      setAircraftPosition(lat, lon);
  }

  @Override
  protected final void showFragment(Fragment fragment, DialogFragmentBase dialogFragment)
  {
    AirApplication.showFragmentFrom(fragment, dialogFragment);
  }

  @Override
  public final void openMapStore()
  {
    // Pending downloads are taken in before the store replaces the settings fragment.
    AirApplication.getMapStoreManager().refreshDownloads();
    this.mapView.openMapDownloads(this.confFragment);
  }
}
