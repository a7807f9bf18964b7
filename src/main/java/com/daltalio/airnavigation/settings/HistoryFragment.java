/*
 * Dialog fragment that shows the bundled history.html asset in a WebView titled "History", with
 * the back button hidden and the close button shown. The inflated view is cached in contentView,
 * and later onCreateView calls return it.
 */
package com.daltalio.airnavigation.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

public final class HistoryFragment extends DialogFragmentBase
{

	public static HistoryFragment newInstance() {
		HistoryFragment f = new HistoryFragment();
		f.hideBackButton();
		return f;
	}

	public HistoryFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCloseHidden(false);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view still attached to another parent is removed from it first, because a view
		// can have only one parent.
		if(contentView != null){
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if(parent != container && parent!=null){
				parent.removeView(contentView);
			}
			return contentView;
		}
		
		contentView = inflater.inflate(R.layout.history, container, false);
		WebView w = (WebView) contentView.findViewById(R.id.webView1);
		w.loadUrl("file:///android_asset/history.html");		
		setTitle2("History");
		return contentView;
	}


}
