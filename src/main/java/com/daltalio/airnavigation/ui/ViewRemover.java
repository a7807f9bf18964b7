package com.daltalio.airnavigation.ui;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Runnable class that removes a given view from 
 * a given LinearLayout
 *
 */
final class ViewRemover implements Runnable {
  final DialogFragmentBase owner;
  private final View view;
  private final LinearLayout container;

  /**
   * Constructor saves a DialogFragmentBase instance, the LinearLayout to remove
   *  views from, and the view to remove
   */
  ViewRemover(DialogFragmentBase owner, LinearLayout container,  View view) {
    this.owner = owner;
    this.container = container;
    this.view = view;
  }
  
  /**
   * Remove the required view
   */
  @Override
  final public void run() {
    // removeView must run on the UI thread, which is why this is wrapped as a Runnable; removing a
    // view that is not a child of the container does nothing.
    container.removeView(view);
  }
}
