/*
 * Shows the password as plain text while the check box is checked and masks it again when
 * unchecked, by swapping the EditText's transformation method.
 */
package com.daltalio.airnavigation.settings.services;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
 final LoginFragment owner;

 private final EditText passwordField;

 PasswordVisibilityListener(LoginFragment owner, EditText passwordField) {
  this.owner = owner;
  this.passwordField = passwordField;
 }

 @Override
 public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
  // A null transformation shows the raw characters. Each uncheck installs a new
  // PasswordTransformationMethod.
  passwordField.setTransformationMethod(isChecked ? null : new PasswordTransformationMethod());
 }
}
