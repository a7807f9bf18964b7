/*
 * List adapter for the download queue dialog. The fragment's progress handler fills each row, each
 * row gets a visible delete button wired to a RemoveDownloadListener, and rows are tinted by
 * position. That listener calls back into removeDownload.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.app.DownloadManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.daltalio.airnavigation.ScreenScale;

import java.util.ArrayList;

final class DownloadQueueAdapter extends ArrayAdapter {

	public DownloadQueueAdapter(DownloadQueueFragment aFragment, Context context, ArrayList items) {
		super(context, com.daltalio.airnavigation.R.layout.download_itemlist, com.daltalio.airnavigation.R.id.name, items);
		fragment = aFragment;
	}

	final DownloadQueueFragment fragment;

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// A recycled view is reused when Android passes one; otherwise a new row is inflated
		// without a parent.
		if (convertView == null) {
			final LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(com.daltalio.airnavigation.R.layout.download_itemlist, null);
		}
		com.daltalio.airnavigation.mapstore.downloading.DownloadItem selected = (com.daltalio.airnavigation.mapstore.downloading.DownloadItem) getItem(position);

		fragment.monitor.bindItemView(selected, convertView);

		ImageButton button = (ImageButton) convertView.findViewById(com.daltalio.airnavigation.R.id.delete);
		button.setVisibility(View.VISIBLE);
		// A new listener is bound on every call because a recycled view may still hold the
		// listener of the item it showed before.
		button.setOnClickListener(new RemoveDownloadListener(this, selected));
		convertView.setBackgroundColor(ScreenScale.alternateRowColor(position));
		return convertView;

	}

	void removeDownload(long id) {
		// Needs the fragment to still be attached, since the system service is reached through its
		// activity.
		final DownloadManager dm = (DownloadManager) fragment.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		dm.remove(id);
	}

}
