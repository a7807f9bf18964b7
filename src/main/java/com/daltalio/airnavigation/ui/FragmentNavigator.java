/*
 * Wraps a support fragment manager object and shows DialogFragmentBase screens. A screen is either
 * placed into realtabcontent under the tag "Details" or shown as a dialog under the tag "dialog".
 * hasBackStack, clearBackStack and the three show methods are synchronized on the navigator.
 */
package com.daltalio.airnavigation.ui;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.daltalio.airnavigation.R;

public final class FragmentNavigator
{
  android.support.v4.app.m manager;

  public FragmentNavigator(android.support.v4.app.m manager)
  {
    this.manager = manager;
  }

  public final android.support.v4.app.m getManager()
  {
    return this.manager;
  }

  public final synchronized boolean hasBackStack()
  {
    boolean bool = true;
    // Returns true only when manager.e() exceeds 1; a value of 1 gives false.
    if (this.manager.e() <= 1)
    	bool=false;
    return bool;
  }

  public final synchronized void clearBackStack()
  {
    // The count is read once, then manager.d() is called that many times; zero or less makes no
    // call.
    int m = this.manager.e();
    while (true)
    {
      if (m <= 0)
        return ;
      this.manager.d();
      --m;
    }
  }

  public final synchronized void showDetailsFragment(Fragment currentFragment, DialogFragmentBase dialogFragment)
  {
    android.support.v4.app.w transaction = this.manager.a();
    dialogFragment.lockSize();
    Fragment details = this.manager.a("Details");
    // At most one existing fragment goes to transaction.a: the one for "Details" if its l() is
    // true, else currentFragment, which may be null.
    if ((details != null) && (details.l()))
    {
      transaction.a(details);
    }
    else if ((currentFragment != null) && (currentFragment.l()))
    {
      transaction.a(currentFragment);
    }

    // This uses the same "Details" tag that showDialog passes to manager.a when choosing this
    // path.
    transaction.a(R.id.realtabcontent, dialogFragment, "Details");
    transaction.b();
    transaction.c();
    this.manager.b();
  }

  public final synchronized void showDialog(DialogFragmentBase dialogFragment)
  {
    try
    {
      Fragment det = manager.a("Details");
      // The "Details" path is taken when manager.a("Details") gives a fragment whose l() is true.
      if ((det != null) && (det.l()))
      {
        showDetailsFragment(null, dialogFragment);
      }
      else
      {
        android.support.v4.app.w transaction = this.manager.a();
        Fragment fragment = this.manager.a("dialog");
        if ((fragment != null) && (fragment.l()))
        {
          transaction.a(fragment);
        }
        transaction.b();
        dialogFragment.show(transaction, "dialog");
      }
    }
    catch (Throwable e)
    {
      // Failures are only printed, so callers get no signal that nothing was shown.
      e.printStackTrace();
    }
  }

  public final synchronized void showDialogAsPopup(DialogFragmentBase dialogFragment)
  {
    try
    {
      android.support.v4.app.w transaction = this.manager.a();
      Fragment fragment = this.manager.a("dialog");
      if ((fragment != null) && (fragment.l()))
      {
    	  Log.d("TRACE", "DialogFragmentManager.showAsPopup() removing previous fragment");
        transaction.a(fragment);
      }
      transaction.b();
      Log.d("TRACE", "DialogFragmentManager.showAsPopup() showing dialog");
      dialogFragment.show(transaction, "dialog");
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
}
