/*
 * Shows a username and password form filled in from AirNavigationServices, with two help dialogs,
 * a show-password check box and Save and Cancel buttons. The buttons only set saveRequested
 * through SaveLoginListener and CancelLoginListener. The real work happens in onPause: when
 * saveRequested is true, it passes the typed credentials to AirNavigationServices and then starts
 * the service. The view is built once and kept in contentView, so the stored credentials are read
 * into the fields only on first creation.
 */
package com.daltalio.airnavigation.settings.services;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationServices;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

public final class LoginFragment extends DialogFragmentBase implements View.OnClickListener {
 /**
  * It starts false, so leaving the screen any way other than Save stores nothing. Save sets it to
  * true and Cancel sets it back to false.
  */
 boolean saveRequested = false;

 public LoginFragment() {}

 @Override
 protected final boolean usesDialogStyle() {
  return false;
 }

 @Override
 public final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  setUseActionBar(false);
 }

 @Override
 public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  // A view that already exists is reused and detached from any other parent, because a view can
  // have only one parent.
  if (contentView != null) {
   ViewGroup parent = (ViewGroup)contentView.getParent();
   if (parent != container) if (parent != null) parent.removeView(contentView);
  } else {
   contentView = inflater.inflate(R.layout.settings_air_navigation_login, container, false);

   // Both help icons share this fragment's onClick, which tells them apart by view id.
   contentView.findViewById(R.id.helpUsername).setOnClickListener(this);
   contentView.findViewById(R.id.helpPassword).setOnClickListener(this);

   final EditText username = (EditText)contentView.findViewById(R.id.username);
   final EditText password = (EditText)contentView.findViewById(R.id.password);

   // The listener acts only when the check box changes, so the field's masking at first display
   // comes from the layout.
   final PasswordVisibilityListener onPasswordVisibility = new PasswordVisibilityListener(this, password);
   final CheckBox showPassword = (CheckBox)contentView.findViewById(R.id.showPassword);
   showPassword.setOnCheckedChangeListener(onPasswordVisibility);

   // The fields are filled only when the view is first built; on reuse they keep whatever the user
   // last typed.
   username.setText(AirNavigationServices.getUsername());
   password.setText(AirNavigationServices.getPassword());

   final SaveLoginListener onSave = new SaveLoginListener(this);
   final Button saveButton = (Button)contentView.findViewById(R.id.save);
   saveButton.setOnClickListener(onSave);

   final CancelLoginListener onCancel = new CancelLoginListener(this);
   final Button cancelButton = (Button)contentView.findViewById(R.id.cancel);
   cancelButton.setOnClickListener(onCancel);

   setTitle2("User login");
  }
  return contentView;
 }

 @Override
 public final void onPause() {
  // The fields are read at pause time rather than when Save was pressed. The credentials are
  // stored before startService is called.
  if (saveRequested) {
   final EditText username = (EditText)contentView.findViewById(R.id.username);
   final EditText password = (EditText)contentView.findViewById(R.id.password);

   AirNavigationServices.setUsernameAndPassword(username.getText().toString(), password.getText().toString());
   
   Log.v("BUG", "Start Services in login");
   
   AirNavigationServices.startService();
  }

  super.onPause();
 }

 @Override
 public final void onClick(View v) {
  // The clicked view's id picks the message. The message is parsed as HTML so that line breaks and
  // a link in the password help are displayed.
  AlertDialog.Builder builder = new AlertDialog.Builder(AirApplication.getCurrentActivity());

  String message = "";

  switch (v.getId()) {
  case R.id.helpUsername: {
   message = "You must enter the email or username used when creating your Air Navigation Services account.";
   break;
  }
  case R.id.helpPassword: {
   message = "You must enter the password used when creating your Air Navigation Services account.<br><br>If you forgot your password, retrieve it here: <a href='http://services.flightapp.example/'>services.flightapp.example</a>";
   break;
  }
  }

  // The dialog can be cancelled with Back, and Ok has no listener, so it only closes the dialog.
  builder.setMessage(Html.fromHtml(message)).setCancelable(true).setPositiveButton("Ok", null);

  final AlertDialog alert = builder.create();
  // The message view exists only after show(). The link movement method is set after that call,
  // and without it the link would be drawn but would not respond to taps.
  alert.show();

  ((TextView)alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
 }
}
