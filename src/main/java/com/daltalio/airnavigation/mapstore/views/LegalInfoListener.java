/*
 * Click handler that shows the product's legal credit in a dialog. It reads the "info" string from
 * the product JSON, parses that string as a second JSON object, and uses its "package_credit"
 * field as the dialog message. Any failure along the way, such as a missing field or unparsable
 * info, shows a short message instead.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.app.AlertDialog;
import android.view.View;

import com.daltalio.airnavigation.AirApplication;

import org.json.JSONObject;

final class LegalInfoListener implements View.OnClickListener {
    final MapStoreFragment2 fragment;

    LegalInfoListener(final MapStoreFragment2 fragment0) {
        super();
        this.fragment = fragment0;
    }

    @Override
    public final void onClick(final View arg0) {
        JSONObject resourceJson = fragment.storeItem.productJson;
        try {
            String info = resourceJson.getString("info");
            JSONObject infoObj = new JSONObject(info);
            String package_credit = infoObj.getString("package_credit");
            AlertDialog.Builder builder = new AlertDialog.Builder(
                            fragment.getActivity());
            builder.setMessage(package_credit)
                .setCancelable(true)
                    .setTitle("Legal Information");
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            AirApplication.showMessage("No legal information available");
        }
    }
}
