/*
 * Shows the quick start tutorial screen, created with its back button hidden. The tutorial layout
 * is inflated once into the inherited content view; later view creations detach it from any old
 * parent and return it. A button in the layout opens the full user manual through a listener that
 * holds this fragment.
 */
package com.daltalio.airnavigation.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

public final class QuickStartFragment extends DialogFragmentBase {

  public static QuickStartFragment create() {
    final QuickStartFragment f = new QuickStartFragment();
    f.hideBackButton();

    return f;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The content is static, so the progress indicator is hidden as soon as the activity exists.
    hideProgress();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    if (contentView != null) {
      final ViewGroup parent = (ViewGroup) contentView.getParent();
      if (parent == container) {
        return contentView;
      }
      // detach the cached view from its previous parent before it is attached again
      if (parent != null) {
        parent.removeView(contentView);
      }
      return contentView;
    }

    contentView = inflater.inflate(R.layout.tutorial, container, false);
    setTitle2("Quick Start");

    final Button viewFullUserManual = (Button) contentView.findViewById(R.id.viewFullUserManual);
    viewFullUserManual.setOnClickListener(new FullUserManualClickListener(this));

    return contentView;
  }

}
