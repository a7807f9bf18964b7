/*
 * Models one map bundle by its key, tied to a folder named after the key under the map store's
 * bundles directory and to metadata read at construction. initialize creates that folder, fills a
 * missing name from remote lookups, has the native environment create the bundle's certificate,
 * and for an unnamed bundle passes its single product key to the store's download listener. verify
 * checks that certificate, listPackageFiles reconciles content-provider records with the disk, and
 * delete removes both. The static fetch helpers perform blocking HTTP GETs and turn every failure
 * into null or a key-derived name.
 */
package com.daltalio.airnavigation.mapstore.status;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.Settings;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.AndroidDevice;
import com.daltalio.airnavigation.mapstore.MapStoreManager;
import com.daltalio.airnavigation.mapstore.StoreProduct;
import com.daltalio.airnavigation.mapstore.utils.FileUtils;
import com.daltalio.airnavigation.mapstore.utils.Md5Utils;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.mapstore.db.LegacyBundleColumns;
import com.daltalio.airnavigation.mapstore.db.MapMetadataReader;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Bundle2 {

    String name;
    String key;
    /**
     * Set by the constructor to the key's folder under the bundles directory; only initialize or
     * ensureDirectory create it on disk.
     */
    File directory = null;
    /**
     * The constructor overwrites version and revision with -1, so these zero initializers are
     * never seen on a built instance.
     */
    int version = 0;
    int revision = 0;
    VerificationStatus status = VerificationStatus.DOES_NOT_EXISTS;
    String bundleType = null;

    /**
     * The name argument is only a fallback: a "name" found in the key's metadata replaces it.
     */
    public Bundle2(MapStoreManager manager, String name, String key) {
        this.name = name;
        this.key = key;

        this.directory = new File(manager.getMapDir("bundles"), this.key);
        JSONObject bundleInfo = MapMetadataReader.getBundleInfo(this.key);
        if (bundleInfo != null) {
            // Name and type are read in separate try blocks, so metadata lacking "type" still
            // supplies the name.
            try {
                this.name = bundleInfo.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.bundleType = bundleInfo.getString("type");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        this.version = -1;
        this.revision = -1;
    }

    public final String getName() {
        return this.name;
    }

    public final String getKey() {
        return this.key;
    }

    public final int revision() {
        return this.revision;
    }

    /**
     * Passes an empty name, so initialize looks the name up remotely unless metadata already
     * provided one.
     */
    public Bundle2(MapStoreManager manager, String bKey) {
        this(manager, "", bKey);
    }

    /**
     * Only "key" is read; when it is absent the exception is printed and null is returned, so
     * callers must check.
     */
    public static Bundle2 fromJson(JSONObject object) {
        Bundle2 obj = null;
        try {
            obj = new Bundle2(AirApplication.getMapStoreManager(), object.getString("key"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * An exception during the certificate check yields DOES_NOT_EXISTS, distinct from a
     * certificate that was checked and rejected.
     */
    public final VerificationStatus verify() {
        try {
            return AndroidDevice.isCertificateValid(this.key) ? VerificationStatus.VALID : VerificationStatus.FAILED_VERIFICATION;
        } catch (Exception e) {
            e.printStackTrace();
            return VerificationStatus.DOES_NOT_EXISTS;
        }
    }

    /**
     * Records are removed first and that outcome is ignored; the result reflects only the folder,
     * true when it is absent or fully deleted.
     */
    public final boolean delete(ContentResolver contentResolver) {
        MapMetadataReader.deleteEntries(contentResolver, this.key);
        return !this.directory.exists() || FileUtils.deleteRecursively(this.directory);
    }

    /**
     * Blocks on network I/O when the name is empty; the certificate is requested on every call,
     * the product-key lookup only when a name had to be fetched.
     */
    public final void initialize() {
        boolean downloadJson = false;
        JSONObject bundleObject = null;
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
        if ( this.name == null || this.name.length() == 0 ) {
            bundleObject = fetchBundleInfo(this.key);
            if (bundleObject != null) {
                try {
                    this.name = bundleObject.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A failed "name" read leaves the earlier value, so the catalog lookup runs only when
            // name is still null here.
            if ( this.name == null ) {
                this.name = fetchName(this.key);
            }
            downloadJson = true;
        }
        AirNavigationEnvironment.getInstance().createCertificateForBundle(this.key);
        if (downloadJson) {
            JSONArray bundleKeys = fetchKeys(this.key);
            if (bundleKeys != null) {
                StringBuilder sb2 = new StringBuilder();
                // Only a response with exactly one entry reaches the listener; bundleObject is
                // passed as is and may be null if the info lookup failed.
                if (bundleKeys.length() == 1) {
                    for (int i = 0; i < bundleKeys.length(); i++) {
                        try {
                            JSONObject bundleKey = bundleKeys.getJSONObject(i);
                            String product = bundleKey.getString("key");
                            sb2.append(product);
                            if (StoreProduct.downloadListener != null) {
                                StoreProduct.downloadListener.onResponse(bundleObject, bundleKey, product);
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Hashes key, the literal "bundle", the device's android_id and str; for key "k" and str "s"
     * the input is "*K*k*T*bundle*C*ANP*U*<id>*D*s*", giving 32 lowercase hex digits that differ
     * per device.
     */
    public final String computeSignature(ContentResolver resolver, String str) {
        String deviceId = Settings.Secure.getString(resolver, "android_id");

        return Md5Utils.md5Hex(String.format("*K*%s*T*%s*C*ANP*U*%s*D*%s*", key, "bundle", deviceId, str));
    }

    /**
     * Returns recorded files of this bundle that lie outside its folder plus every folder entry
     * whose name ends in "pk"; stale records are deleted along the way.
     */
    public final File[] listPackageFiles() {
        File bundlesDir = AirApplication.getMapStoreManager().getMapDir("bundles");
        File bundleDir = new File(bundlesDir, this.key);
        HashSet<String> databaseNames = new HashSet();
        Cursor c = BundleProvider.query(AirApplication.getResolver(), BundleColumns.PARENT_KEY.toString() + "=?", new String[]{key});
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    for(;!c.isAfterLast();c.moveToNext()){
                        // Only rows with status 0 count, and their stored paths must be absolute
                        // to match the listing below.
                        if (c.getInt(c.getColumnIndex(BundleColumns.STATUS.toString())) == 0) {
                            databaseNames.add(c.getString(c.getColumnIndex(BundleColumns.PATH.toString())));
                        }
                    }
                }
            } finally {
                c.close();
            }

        }
        File[] listing = bundleDir.listFiles(new AnyFileFilter(this));
        if (listing != null) {
            for (File listedFile : listing) {
                String path = listedFile.getAbsolutePath();
                // Recorded files inside the folder are dropped here and return only through the
                // "pk" filter, so a recorded "notes.txt" in the folder is not returned.
                if (databaseNames.contains(path)) {
                    databaseNames.remove(path);
                }
            }
        }
        // Remove database entries whose files no longer exist on disk; the others, placed outside
        // the bundle's folder by their type, are listed with its files
        ArrayList<File> files = new ArrayList<File>();
        Iterator it = databaseNames.iterator();
        while (it.hasNext()) {
            File file = new File((String) it.next());
            if (file.exists()) {
                files.add(file);
                continue;
            }
            BundleProvider.delete(AirApplication.getResolver(),
                    LegacyBundleColumns.PATH.toString() + " = " + DatabaseUtils.sqlEscapeString(file.getPath()), null);
        }
        // PkFileFilter matches ".pk" and ".epk" alike; a null listing, as for a missing folder,
        // adds nothing.
        File[] own = this.directory.listFiles(new PkFileFilter(this));
        if (own != null) {
            files.addAll(Arrays.asList(own));
        }
        return files.toArray(new File[files.size()]);
    }

    public final void ensureDirectory() {
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
    }

    /**
     * Only resolves filePath against the bundle folder; the file is neither created nor checked
     * for existence.
     */
    public final File getFile(String filePath) {
        return new File(this.directory, filePath);
    }

    /**
     * Looks the name up in the remote catalog, falling back to nameFromKey on a miss or any
     * failure; returns null only for a null key.
     */
    private static String fetchName(String str) {
        try {
            String url;
            String bundleKey = str;
            if (bundleKey == null) {
                return null;
            }
            // With limit 3 the last part keeps further dots, so rejoining reproduces the key:
            // "a.b.c.d" splits to "a", "b", "c.d".
            String[] parts = bundleKey.split("\\.", 3);
            if (parts == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {

                sb.append(part).append('.');
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            String productKey = sb.toString();
            try {
                url = StoreProduct.buildCatalogUrl(productKey);
                try {

                    URI uri = new URI(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet request = new HttpGet();
                    request.setURI(uri);
                    String bundles = (String)httpClient.execute(request, new BasicResponseHandler());

                    // Parsed as a JSON array whose objects must carry "key"; an entry lacking it
                    // throws and ends the search with the fallback.
                    JSONArray array = new JSONArray(bundles);
                    for (int ii = 0; ii < array.length(); ii++) {
                        JSONObject bObject = array.getJSONObject(ii);
                        String bKey = bObject.getString("key");

                        // Matching is exact and case-sensitive against the full key, and the first
                        // match wins.
                        if ( str.equals(bKey) ) {
                            return bObject.getString("name");
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
            }

            // Not found in the catalog: derive a readable name from the key
            return nameFromKey(str);
        } catch (Exception e3) {
            return nameFromKey(str);
        }

    }
    /**
     * Fetches the bundle description as a JSON object; a null key or any network, URI or parse
     * failure yields null.
     */
    public static JSONObject fetchBundleInfo(String bundleKey) {
        try {
            if (bundleKey == null) {
                return null;
            }
            String url;
            try {
                url = String.format("%s/getBundleForKey/%s", "http://services.example/index.php/airnavigation_services", bundleKey);
                try {
                    URI uri = new URI(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet request = new HttpGet();
                    request.setURI(uri);
                    String bundle = (String)httpClient.execute(request, new BasicResponseHandler());

                    return new JSONObject(bundle);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
            }
            return null;
        } catch (Exception e3) {
            return null;
        }
    }

    /**
     * Fetches the bundle's product entries as a JSON array from the store's bundle URL, or null on
     * a null key or any failure.
     */
    private static JSONArray fetchKeys(String bundleKey) {
        try {
            if (bundleKey == null) {
                return null;
            }
            String url;
            try {
                url = StoreProduct.buildBundleUrl(bundleKey);
                try {

                    URI uri = new URI(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet request = new HttpGet();
                    request.setURI(uri);
                    String bundle = (String)httpClient.execute(request, new BasicResponseHandler());

                    return new JSONArray(bundle);


                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Exception e) {
            }
            return null;
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Titles the text after the last '.', underscores becoming spaces: "x.y.north_east" gives
     * "North East"; a key without dots is used whole, a null key yields "".
     */
    private static String nameFromKey(String key) {
        try {
            StringBuilder builder = new StringBuilder(key.substring(key.lastIndexOf('.')+1).replace('_',' '));
            boolean firstLetter = true;
            for ( int ii = 0; ii < builder.length(); ii++) {
                if ( firstLetter ) {
                    builder.setCharAt(ii, Character.toUpperCase(builder.charAt(ii)));
                }
                // Only a letter following a space is capitalized; others keep their case, so
                // "ab_CD" becomes "Ab CD".
                firstLetter = builder.charAt(ii) == ' ';
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }

    }

}
