/*
 * Shows the services account screen: username, login status, state message, buttons to log in, log
 * out or create an account, and a live tracking toggle. Status comes from AirNavigationServices.
 * refreshStatus reads it once when the view is created, then again every second while the fragment
 * is resumed, through StatusRefreshTask posted on handler. onResume creates the handler and
 * schedules the first run; onPause cancels the pending run and clears handler, which also stops
 * the task from posting itself again. All clicks go through one onClick that switches on the view
 * id.
 */
package com.daltalio.airnavigation.settings.services;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.AirNavigationServices;
import com.daltalio.airnavigation.jniwrapper.FlightTracking;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

public final class ServicesFragment extends DialogFragmentBase implements View.OnClickListener {
 public static ServicesFragment newInstance() {
  return new ServicesFragment();
 }

 /**
  * Holds the result of the last refreshStatus. isLoggedIn reads this field instead of querying
  * again, so the status text and the button visibility in one refresh always agree.
  */
 LoginState state = LoginState.UNKNOWN;
 /**
  * Non-null only from onResume until onPause. StatusRefreshTask posts itself again only while it
  * is set.
  */
 Handler handler = null;
 /**
  * One instance is reused for every post, so removeCallbacks in onPause can find and cancel the
  * pending run.
  */
 Runnable refreshTask = new StatusRefreshTask(this);

 @Override
 public final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setUseActionBar(false);
 }

 /**
  * Needs contentView built by onCreateView. When logged in, only Logout is visible; when logged
  * out, Login and Create account are visible and Logout is hidden.
  */
 final void refreshStatus() {
  state = AirNavigationServices.isLoggedIn() ? LoginState.LOGGED_IN : LoginState.LOGGED_OUT;

  final TextView username = (TextView)contentView.findViewById(R.id.username);
  username.setText("Username: " + AirNavigationServices.getUsername());

  final TextView status = (TextView)contentView.findViewById(R.id.status);
  status.setText("Status: " + (isLoggedIn() ? "Logged in" : "Logged out"));

  if (isLoggedIn()) {
   contentView.findViewById(R.id.logoutButton).setVisibility(View.VISIBLE);
   contentView.findViewById(R.id.loginButton).setVisibility(View.GONE);
   contentView.findViewById(R.id.createAccountButton).setVisibility(View.GONE);
  } else {
   contentView.findViewById(R.id.logoutButton).setVisibility(View.GONE);
   contentView.findViewById(R.id.loginButton).setVisibility(View.VISIBLE);
   contentView.findViewById(R.id.createAccountButton).setVisibility(View.VISIBLE);
  }

  final TextView message = (TextView)contentView.findViewById(R.id.message);
  message.setText(AirNavigationServices.getCurrentStateMessage());
 }

 private boolean isLoggedIn() {
  return state == LoginState.LOGGED_IN;
 }

 @Override
 public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  if (contentView != null) {
   ViewGroup parent = (ViewGroup)contentView.getParent();
   if (parent != container) if (parent != null) parent.removeView(contentView);
  } else {
   contentView = inflater.inflate(R.layout.settings_air_navigation_services_fragment, container, 
     false);
   
   if (!showTitleBar) contentView.findViewById(R.id.titleBar).setVisibility(View.GONE);

   // Dummy status for initial refresh
   state = LoginState.UNKNOWN;
   // This runs before any click listener is attached, so the buttons show the correct visibility
   // from the start.
   refreshStatus();

   contentView.findViewById(R.id.logoutButton).setOnClickListener(this);
   contentView.findViewById(R.id.loginButton).setOnClickListener(this);
   contentView.findViewById(R.id.createAccountButton).setOnClickListener(this);
   contentView.findViewById(R.id.liveTrackingService).setOnClickListener(this);
   
   final CheckedTextView liveTrackingService = (CheckedTextView)contentView.findViewById(R.id.liveTrackingService);
   // The check mark is read from the user default only when the view is first built. Later clicks
   // change tracking through FlightTracking.setEnabled.
   final boolean trackingEnabled = AirNavigationEnvironment.getInstance().getBoolUserDefault("trackingEnabled");
   liveTrackingService.setChecked(trackingEnabled);

   setTitle2("Air Navigation Services");
  }
  return contentView;
 }

 @Override
 public final void onClick(View clickedView) {
  switch (clickedView.getId()) {
  case R.id.logoutButton: {
   // Create an alert dialog to confirm the selection
   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
   final LogoutConfirmListener onConfirm = new LogoutConfirmListener(this);
   // The dialog cannot be cancelled, so it closes only through one of its two buttons. Cancel has
   // no listener and just closes it; Logout runs LogoutConfirmListener.
   builder.setMessage("Logout?").setCancelable(false)
     .setPositiveButton("Logout", onConfirm)
     .setNegativeButton("Cancel", null);
   final AlertDialog alert = builder.create();
   alert.show();
   break;
  }
  case R.id.loginButton: {
   // A new LoginFragment is created on each click. A login saved there shows up here at the next
   // timed refresh, not right away.
   final LoginFragment fragment = new LoginFragment();
   AirApplication.showFragment(fragment);
   break;
  }
  case R.id.createAccountButton: {
   // Explain in a dialog, with a clickable link, how to create an account on the website
   AlertDialog.Builder builder = new AlertDialog.Builder(AirApplication.getCurrentActivity());
   String message = "To create your account, please go to our Air Navigation Services website:<br><br><a href='http://services.flightapp.example/'>http://services.flightapp.example</a><br><br> and click on:<br> 1. Connect<br> 2. Register<br>";
   builder.setMessage(Html.fromHtml(message)).setCancelable(true).setPositiveButton("Ok", null);
   final AlertDialog alert = builder.create();
   // The link movement method is set after show() because the message view exists only after that
   // call. Without it the link would not respond to taps.
   alert.show();
   ((TextView)alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
   break;
  }
  case R.id.liveTrackingService: {
    final CheckedTextView checkbox = (CheckedTextView)clickedView;
    // The new value is the opposite of the current check mark; it is applied to both the view and
    // FlightTracking.
    final boolean newValue = !checkbox.isChecked();
    checkbox.setChecked(newValue);
    FlightTracking.setEnabled(newValue);
   break;
  }
 default:
      break;
  }
 }

 @Override
 public final void onResume() {
  super.onResume();
  // A new Handler is created on each resume. The first refresh runs after 1000 ms, and
  // StatusRefreshTask then repeats every 1000 ms.
  handler = new Handler();
  handler.postDelayed(refreshTask, 1000);
 }

 @Override
 public final void onPause() {
  // Besides removing the pending run, clearing handler stops any later repost, because
  // StatusRefreshTask posts again only while handler is non-null.
  handler.removeCallbacks(refreshTask);
  handler = null;
  super.onPause();
 }
}
