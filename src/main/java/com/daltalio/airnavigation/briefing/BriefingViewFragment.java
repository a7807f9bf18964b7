/*
 * Shows the fetched briefing HTML in a zoomable WebView with a Share button. newInstance stores
 * the content before any view exists. a(...) inflates the layout once and returns the same view on
 * later calls. w() saves the WebView's current scale into the static zoomScale, so the next
 * briefing view opens at that zoom.
 */
package com.daltalio.airnavigation.briefing;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

public final class BriefingViewFragment extends DialogFragmentBase {

	/**
	 * Content and the hidden back button are set here rather than in a constructor, so every
	 * caller gets the same setup.
	 */
	public static BriefingViewFragment newInstance(String content) {
		BriefingViewFragment result = new BriefingViewFragment();
		result.content = content;
		result.hideBackButton();
		return result;
	}

	String content;
	/**
	 * Static, so it is shared by all instances and outlives each fragment. It is written in w()
	 * and read when a new view is built, for example a scale of 1.5 becomes an initial scale of
	 * 150.
	 */
	static float zoomScale = 1;

	@Override
	public final void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		a(false);
	}
	
	@Override
	public final void w() {
		WebView webView = (WebView) contentView.findViewById(R.id.webView1);
		// The scale is read before super.w() runs, while the view still belongs to this fragment.
		zoomScale = webView.getScale();
		super.w();
	}

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On reuse the cached view is detached from any other parent first, because an Android
		// view can have only one parent and adding it again would throw.
		if (this.contentView != null) {
			ViewGroup parent = (ViewGroup)contentView.getParent();
			if ((parent != container) && (parent != null)) {
				parent.removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.history, container, false);
		WebView webView = (WebView) contentView.findViewById(R.id.webView1);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		// Wide viewport plus overview mode make the page open zoomed out to fit the screen width,
		// and the built-in controls let the user zoom in.
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setPadding(0, 0, 0, 0);
		
		int width;
		Display display = AirApplication.getCurrentActivity().getWindowManager().getDefaultDisplay();
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getRealMetrics(displayMetrics);
			width = displayMetrics.widthPixels;
		} catch (NoSuchMethodError e) {
			// getRealMetrics is missing on older platforms
			width = display.getWidth();
		}
		
		// Stored scale is a factor; setInitialScale takes a percentage.
		webView.setInitialScale((int) (zoomScale * 100));
		// A null base URL with explicit MIME type and encoding makes the WebView render the HTML
		// string directly.
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

		setTitle2("Briefing");

		// The Share button writes the same content to a file and offers it through a chooser; see
		// ShareBriefingListener.
		Button share = new Button(j());
		share.setText("Share");
		share.setOnClickListener(new ShareBriefingListener(this));
		animateCloseOut(contentView, share);
		
		return contentView;
	}


}
