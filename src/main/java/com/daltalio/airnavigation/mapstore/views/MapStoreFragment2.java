/*
 * Dialog fragment that lists the contents of one store product (a bundle, a resource or the
 * catalogue) and drives the buying and downloading of its items. onCreateView inflates the layout
 * once, builds the MapStoreAdapter and, for resources, a DownloadProgressHandler, then starts the
 * store request. As an EpkFileListListener, onFileList receives the item list, stores it in items,
 * may add a Download All button, and posts a MapStoreRefreshTask. onResume and onPause start and
 * stop polling and cancel any pending sequential download. Selected items, whether tapped or
 * queued through SequentialDownloadRunnable, go to itemSelectionListener with their key.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.mapstore.PollingHandler;
import com.daltalio.airnavigation.mapstore.ProductType;
import com.daltalio.airnavigation.mapstore.StoreProduct;
import com.daltalio.airnavigation.mapstore.callbacks.JsonResultListener;
import com.daltalio.airnavigation.mapstore.downloading.DownloadProgressHandler;
import com.daltalio.airnavigation.mapstore.downloading.EpkFileListListener;
import com.daltalio.airnavigation.mapstore.status.Bundle2;
import com.daltalio.airnavigation.mapstore.status.VerificationStatus;
import com.daltalio.airnavigation.resourcedialogs.ResourceDownloadDialog;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapStoreFragment2 extends DialogFragmentBase implements
                AdapterView.OnItemClickListener, EpkFileListListener {

    /**
     * Created in onCreateView; refreshList and onItemClick read the adapter back from the list
     * view instead of using this field.
     */
    MapStoreAdapter adapter;

    /**
     * Receives each selected or queued item together with its key; onItemClick does nothing while
     * it is null.
     */
    JsonResultListener itemSelectionListener;
    
    /**
     * Created only for resource products, so it is null for the others; each use in this class
     * checks for null.
     */
    DownloadProgressHandler downloadTracker;

    /**
     * The latest list from onFileList; it is null until the first non-null list arrives, and
     * refreshing and downloading do nothing until then.
     */
    JSONArray items;

    /**
     * Created in onResume only while a resource product is not yet purchased; it polls between
     * onResume and onPause.
     */
    PollingHandler productUpdater;
    StoreProduct storeItem;
    private int layoutId = R.layout.map_store_list_fragment;
    /**
     * Non-null while the Download All button is shown; onFileList uses it to add the button once
     * and to remove it when the list empties.
     */
    Button downloadAllButton = null;
    boolean purchasePending = false;
    /**
     * Position of the next item for the sequential downloader; -1 means no queue has started, and
     * startDownloadQueue resets it to 0.
     */
    int nextIndex = -1;
    Handler handler = new Handler();
    /**
     * A single instance is kept so that onPause can cancel it with removeCallbacks.
     */
    private final Runnable sequentialDownloader = new SequentialDownloadRunnable(this);

    /** JsonResultListener to handle item selected in the list. */
    public final void setItemSelectionListener(final JsonResultListener listener) {
        itemSelectionListener = listener;
    }

    /** Creates the fragment for a store product; resource products use the resource layout. */
    public static MapStoreFragment2 newInstance(final StoreProduct storeItem) {
        MapStoreFragment2 f = new MapStoreFragment2();
        f.storeItem = storeItem;
        if (storeItem.type == ProductType.RESOURCE) {
            f.layoutId = R.layout.map_store_resource_fragment;
        }
        return f;
    }
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideProgress();
    }
    @Override
    public final void onPause() {
        // Pausing stops both pollers and removes the queued downloader, so no item is sent while
        // the fragment is paused; onResume restarts polling but not the queue.
        if (downloadTracker != null) {
            downloadTracker.stopPolling();
        }
        if (productUpdater != null) {
            productUpdater.stopPolling();
        }
        handler.removeCallbacks(sequentialDownloader);
        super.onPause();
    }

    @Override
    public final synchronized void onResume() {
        super.onResume();
        if (storeItem != null) {
            // For a resource product, tapping the product name buys it when it is not purchased
            // and downloads all its items otherwise.
            if (storeItem.type == ProductType.RESOURCE) {
                if (!isPurchased()) {
                    purchasePending = true;
                    ((TextView)contentView.findViewById(R.id.information))
                                    .setText("Press to buy");
                    contentView.findViewById(R.id.productNameWrapper)
                                    .setOnClickListener(new ProductBuyListener(this));
                    // A new PollingHandler is created on each resume while the product is
                    // unpurchased, and it is started below along with the tracker.
                    productUpdater = new PollingHandler(storeItem, getActivity().getContentResolver(), this);
                } else {
                    ((TextView)contentView.findViewById(R.id.information))
                                    .setText("Press to download");
                    contentView.findViewById(R.id.productNameWrapper)
                                    .setOnClickListener(new ProductDownloadListener(this));
                }
            }
            if (downloadTracker != null) {
                downloadTracker.startPolling();
            }
            if (productUpdater != null) {
                productUpdater.startPolling();
            }
            // Does nothing until onFileList has supplied items.
            refreshList();
        }

    }

    /** 
     * Set up layout views to handle purchasing the bundle.
     */
    public final void updatePurchaseButton() {
        StoreProduct item = storeItem;
        getActivity().getContentResolver();
        // An expired certificate leads to buying; otherwise tapping downloads all items.
        if (item.isCertificateExpired()) {
            purchasePending = true;
            ((TextView)contentView.findViewById(R.id.information))
                            .setText("Press to buy");
            contentView.findViewById(R.id.productNameWrapper)
                            .setOnClickListener(new BundleBuyListener(this));
        } else {
            ((TextView)contentView.findViewById(R.id.information))
                            .setText("Press to download");
            contentView.findViewById(R.id.productNameWrapper)
                            .setOnClickListener(new BundleDownloadListener(this));
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // The view is built only once per fragment. On later calls it is detached from any old
        // parent so the new container can take it, and no second store request is made.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != container && parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(layoutId, container, false);
    
            // Without a product, nothing is bound and no store request starts.
            if (storeItem == null) {
                return contentView;
            }
            ListView listView = (ListView) contentView.findViewById(android.R.id.list);
            if (storeItem.type == ProductType.RESOURCE) {
                // Resource products track their downloads through the system DownloadManager; the
                // tracker starts with an empty list and redraws this fragment's adapter through
                // ListRefreshListener.
                DownloadManager manager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                ArrayList downloads = new ArrayList();
                downloadTracker = new DownloadProgressHandler(
                                manager,
                                downloads,
                                new ListRefreshListener(this));
                contentView.findViewById(R.id.legalInformationWrapper)
                                .setOnClickListener(new LegalInfoListener(this));
            }
            // The adapter receives the tracker, which is null for bundles and catalogues, so only
            // resource rows show download progress.
            adapter = new MapStoreAdapter(
                            getActivity(), 
                            new ArrayList<JSONObject>(),
                            downloadTracker);
            adapter.bindStore(storeItem.type, storeItem.productJson);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
    
            switch (storeItem.type) {
                case BUNDLE:
                    try {
                        setTitle2(storeItem.productJson.getString("name"));
                    } catch (JSONException e) {
                    }
                    break;
                case RESOURCE:
                    setTitle2("Product");
                    TextView title = (TextView)contentView.findViewById(R.id.productName);
                    try {
                        title.setText(storeItem.productJson.getString("name"));
                    } catch (JSONException e) {
                        // just don't set text
                    }
                    break;
                case CATALOG:
                    setTitle2("Map Store");
                    // the catalogue actions are handled in adapter
                    break;
            }
            // If the request cannot start, a no-network message is shown and the progress
            // indicator stays hidden.
            if (!storeItem.startStoreRequest(this)) {
                AirApplication.showMessage("No network connection available");
            } else {
                showProgress();
            }
        }
        return contentView;
    } 

    @SuppressWarnings("boxing")
    @Override
    public final void onFileList(final JSONArray newItems) {
        // Results may arrive on a worker thread, so the call is reposted to the main looper and
        // all view and field updates below run on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onFileList(newItems);
                }
            });
            return;
        }
        // A null list is ignored and the previous items are kept.
        if (newItems != null) {
            items = newItems;

            // The Download All button is added only once, for lists of two or more items, and only
            // for resource products whose Bundle2 built from the product JSON verifies as VALID.
            if (downloadAllButton == null) {
                if (newItems.length() > 1 && isAdded()) {

                    boolean downloadPossible = true;
                    StoreProduct item = storeItem;
                    getActivity().getContentResolver();
                    if (item.type == ProductType.RESOURCE) {
                        Bundle2 freshBundle = Bundle2.fromJson(item.productJson);
                        if (freshBundle != null) {
                            if (freshBundle.verify() != VerificationStatus.VALID) {
                                downloadPossible = false;
                            }
                        } else {
                            downloadPossible = false;
                        }
                    } else {
                        downloadPossible = false;
                    }
                    if (downloadPossible) {
                        downloadAllButton = new Button(getActivity());
                        downloadAllButton.setText("Download All");
                        downloadAllButton.setOnClickListener(new MapStoreClickListener(this));
                        animateCloseOut(contentView, downloadAllButton);
                    }
                }
            } else {
                // Once shown, the button is removed only when a later list is empty.
                if (newItems.length() <= 0) {
                    animateCloseIn(contentView, downloadAllButton);
                    downloadAllButton = null;
                }
            }
            // isAdded guards the getActivity call, which would otherwise have no activity once the
            // fragment is detached.
            if (isAdded()) {
                getActivity().runOnUiThread(new MapStoreRefreshTask(this));
            }
        }
    }

    final void startPurchase() {
        storeItem.buy(this);
    }

    /**
     * Copies the JSON array into a list, skipping entries that are not objects, then replaces the
     * adapter contents. The clear and each add notify the list, so five items advance the
     * adapter's dot counter six times.
     */
    final void refreshList() {
        if (isAdded() && items != null && contentView != null) {
            MapStoreAdapter adapter = ((MapStoreAdapter) ((ListView) contentView
                            .findViewById(android.R.id.list)).getAdapter());
            List<JSONObject> itemCopy = new ArrayList<JSONObject>();
            for (int i = 0; i < items.length(); ++i) {
                JSONObject obj = null;
                try {
                    obj = items.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (obj != null) {
                    itemCopy.add(obj);
                }
            }
            adapter.clear();
            for (int i = 0; i < itemCopy.size(); i++) {
                adapter.add(itemCopy.get(i));
            }
        }
    }

    /**
     * Taps are ignored when there is no listener. An unpurchased resource shows a prompt instead;
     * otherwise the item and its key go to the listener and the list is redrawn.
     */
    @SuppressWarnings("boxing")
    @Override
    public final void onItemClick(AdapterView p, View v, int pos, long id) {
        if (itemSelectionListener != null) {
            MapStoreAdapter adapter = ((MapStoreAdapter) ((ListView) contentView
                            .findViewById(android.R.id.list)).getAdapter());
            if (storeItem.type == ProductType.RESOURCE && !isPurchased()) {
                AirApplication.showMessage("Please buy the bundle first");
                return;
            }
            JSONObject item = (JSONObject) adapter.getItem(pos);
            try {
                String assetKey = item.getString("key");
                itemSelectionListener.onResult(item, assetKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A product counts as purchased if its JSON type is "free" or its certificate has not expired;
     * a missing type field counts as not free.
     */
    private boolean isPurchased() {
        boolean purchased = false;
        boolean isFree = false;
        boolean isUnexpired = false;
        try {
            isFree = "free".equals(storeItem.productJson.getString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isFree) {
            StoreProduct item = storeItem;
            getActivity().getContentResolver();
            isUnexpired = !item.isCertificateExpired();
        }
        if (isFree || isUnexpired) {
            purchased = true;
        }
        return purchased;
    }

    /**
     * Nothing is queued before the first list arrives; e.g. two items start at once, while three
     * or more wait for the confirm button of the ResourceDownloadDialog.
     */
    final void downloadAll() {
        boolean purchased = isPurchased();
        if (!purchased) {
            AirApplication.showMessage("Please buy the bundle first");
            return;
        }
        if (items != null) {
            // small lists start at once, larger ones ask for confirmation first
            if (items.length() < 3) {
                startDownloadQueue();
                return;
            }
            DialogInterface.OnClickListener lis = new ConfirmDownloadListener(this);
            new ResourceDownloadDialog(getActivity(), lis);
        }
    }

    /**
     * Rewinds the queue to the first item and starts it after 100 ms; SequentialDownloadRunnable
     * then sends one item per second.
     */
    final void startDownloadQueue() {
        nextIndex = 0;
        handler.postDelayed(sequentialDownloader, 100);
    }

}
