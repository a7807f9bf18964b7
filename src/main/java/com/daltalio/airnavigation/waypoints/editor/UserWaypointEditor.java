/*
 * Edits a single user waypoint in a form and writes the result to the SQL waypoint store. Each
 * static entry point creates an editor, sets waypointId and waypoint (a new UserWaypoint at a
 * position with id 0, or a record loaded by id) and binds it to the activity. onCreateView
 * inflates the form once, fills the text fields and the type and country spinners from waypoint,
 * and attaches Save and Cancel listeners that set saveRequested. When w() runs it reads that flag
 * and, for Save, parses the fields, compares them with waypoint and updates or inserts a row
 * before handing over to the base class. The country list is static and shared by all editors.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.ModalDialogBase;
import com.daltalio.airnavigation.units.DisplaySettings;
import com.daltalio.airnavigation.waypoints.UserWaypoint;
import com.daltalio.airnavigation.waypoints.WaypointInfo;
import com.daltalio.airnavigation.waypoints.WaypointType;
import com.daltalio.airnavigation.waypoints.store.SqlWaypointStore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.Locale;

public final class UserWaypointEditor extends ModalDialogBase {
    /**
     * Static, so one value is shared by every editor instance: setProgressVisible writes it and
     * canStart returns it.
     */
    private static boolean active = false;
    /**
     * Built once by the first onCreateView that has a waypoint, then reused by every later editor;
     * the locale entry at its head therefore reflects the default locale at that first build.
     */
    private static LinkedList<CountryEntry> countries = null;

    // Flag that is set to true when Save button is clicked and reset to false when Cancel button is clicked.
    // w() checks it to determine whether or not to create/update the waypoint.
    // TODO: find a better way to determine whether to save or not
    boolean saveRequested;

    /**
     * Zero marks a waypoint not yet stored, as set by showAtLocation; w() updates the row with
     * this id when it is greater than zero and inserts a new row otherwise.
     */
    long waypointId;
    /**
     * Supplies the initial field values and is the baseline w() compares the form against. When it
     * is null the fields are left blank and w() writes nothing.
     */
    WaypointInfo waypoint;
    /**
     * Filled by the constructor. The same array backs the type spinner's adapter and is indexed by
     * the spinner position in w(), so a position maps straight to its type.
     */
    WaypointType[] waypointTypes = null;

    @Override
    protected final boolean usesDialogStyle() {
        return false;
    }

    @Override
    public final boolean canStart() {
        return active;
    }

    @Override
    public final void setProgressVisible(boolean value) {
        active = value;
    }

    /**
     * Opens the editor for a new waypoint at the given position. Both static entry points are
     * synchronized on the class, so two calls run their setup one after the other.
     */
    public final synchronized static void showAtLocation(Activity activity, double latitude, double longitude) {
        UserWaypointEditor editor = new UserWaypointEditor();
        editor.waypointId = 0;
        editor.waypoint = new UserWaypoint(latitude, longitude);
        editor.bindActivity(activity);
    }

    /**
     * Opens the editor for a stored waypoint looked up by id. If the store returns no rows,
     * waypoint stays null, the form opens with empty fields and Save writes nothing.
     */
    public final synchronized static void showForWaypoint(Activity activity, long waypointId) {
        UserWaypointEditor editor = new UserWaypointEditor();
        editor.waypointId = waypointId;

        SqlWaypointStore store = new SqlWaypointStore("TODO");
        store.loadById((int) editor.waypointId);
        String gotMessages = "Found " + store.getCount() + " waypoints for " + editor.waypointId;
        if (store.getCount() > 0) {
            // Only the first row is used if more than one comes back.
            editor.waypoint = store.getWaypoint(0);
        }
        editor.bindActivity(activity);
    }

    /**
     * Builds the list of selectable types from WaypointType.values(), skipping every type whose
     * icon is R.drawable.unknown. The first pass counts the matches so the array is sized exactly;
     * the second fills it in declaration order. Example: with five types of which one uses
     * R.drawable.unknown, typeCount is 4 and the array holds the other four in their original
     * order.
     */
    public UserWaypointEditor() {
        saveRequested = false;

        int typeCount = 0;
        for (WaypointType type : WaypointType.values()) {
            if (type.getIconRes() != R.drawable.unknown) {
                ++typeCount;
            }
        }
        waypointTypes = new WaypointType[typeCount];
        int index = 0;
        for (WaypointType type : WaypointType.values()) {
            if (type.getIconRes() != R.drawable.unknown) {
                waypointTypes[index++] = type;
            }
        }
    }


    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        a(false);
    }

    /**
     * Returns the form view, inflating and filling it only on the first call; later calls return
     * the same contentView, so the fields keep what the user typed.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A reused view may still be attached to its earlier parent; it is detached first because
        // Android refuses to add a view that already has a parent to another container.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup)contentView.getParent();
            if (parent != container && parent != null)
                parent.removeView(contentView);

        } else {

            // With attachToRoot false, container only supplies layout parameters and the view is
            // not added to it here.
            contentView = inflater.inflate(R.layout.custom_userwaypoint_editor_popup_natural, container, false);

            EditText name = (EditText)contentView.findViewById(R.id.name);
            EditText identifier = (EditText)contentView.findViewById(R.id.identifier);
            EditText latitude = (EditText)contentView.findViewById(R.id.latitude);
            EditText longitude = (EditText)contentView.findViewById(R.id.longitude);
            EditText elevation = (EditText)contentView.findViewById(R.id.elevation);
            Spinner typeSpinner = (Spinner)contentView.findViewById(R.id.type);

            // Without a waypoint the fields and spinners are left unset, but the buttons below are
            // still wired.
            if (waypoint != null) {

                name.setText(waypoint.getName());
                identifier.setText(waypoint.getWaypointId());
                // Coordinates are written in the user's display format and w() reads them back
                // with DisplaySettings.parseCoordinate, so the two must agree on that format.
                DisplaySettings settings = AirApplication.getSettings().displaySettings;
                latitude.setText(settings.formatCoordinateOrDecimal(waypoint.getLatitude(), false));
                longitude.setText(settings.formatCoordinateOrDecimal(waypoint.getLongitude(), true));
                elevation.setText(String.valueOf(waypoint.getMagneticVariation()));

                // find the position of the waypoint's current type
                WaypointType selectedType = waypoint.getType();
                // Linear search for the waypoint's type. If no entry matches, for example when the
                // constructor filtered that type out, the loop ends with index equal to the array
                // length: with four entries and no match, index becomes 4 and is then reset to 0.
                int index = 0;
                for (WaypointType type : waypointTypes) {
                    if (selectedType == type) break;
                    ++index;
                }
                // type not in the list; fall back to the first entry
                if (index >= waypointTypes.length) index = 0;
                // The adapter receives waypointTypes itself, so spinner position n is
                // waypointTypes[n], which w() relies on.
                TypeAdapter adapter = new TypeAdapter(UserWaypointEditor.this, getActivity(), waypointTypes);
                adapter.setDropDownViewResource(R.layout.spinnerrow_natural);
                typeSpinner.setAdapter(adapter);
                typeSpinner.setSelection(index);

                // build the shared country list on first use
                String selectedCountry = waypoint.getCountry();
                // Filled only while the static list is still null, so every later editor shares
                // these entries, each of which keeps a reference to the editor that built it.
                // After the loop a locale entry goes in at index 0; its iconFile is the bare ISO3
                // code with no ".png" suffix.
                if (countries == null) {
                    countries = new LinkedList<CountryEntry>();
                    // countryData holds icon and name pairs, so each pass reads two elements; the
                    // array must keep an even length or the second read would run past its end.
                    for (int i = 0; i < countryData.length; ) {
                        String icon = countryData[i++];
                        String country = countryData[i++];
                        CountryEntry entry = new CountryEntry(UserWaypointEditor.this, icon, country);
                        countries.add(entry);
                    }

                    // now add a default entry at the top of the list using the current locale
                    countries.add(0, new CountryEntry(UserWaypointEditor.this, Locale.getDefault().getISO3Country(), Locale.getDefault().getDisplayCountry()));
                }

                // now select the country if specified
                index = 0;
                // Matches by prefix because iconFile carries the ".png" suffix while the waypoint
                // stores the bare code: a stored "FRA" matches "FRA.png". The locale entry sits at
                // index 0 and is tested first, so a waypoint whose code equals the device locale's
                // selects that entry rather than the one further down the list.
                for (CountryEntry entry : countries) {
                    if (entry.iconFile.startsWith(selectedCountry)) break;
                    ++index;
                }
                Spinner country = (Spinner)contentView.findViewById(R.id.country);
                CountryAdapter countryAdapter = new CountryAdapter(
                        UserWaypointEditor.this, getActivity(), countries);
                country.setAdapter(countryAdapter);

                // The loop leaves index equal to countries.size() when nothing matched, which is
                // what this bound check catches before falling back to the first, locale-based
                // entry.
                if (index < countries.size()) {
                    country.setSelection(index);
                } else {
                    // no such country found; select the first entry
                    country.setSelection(0);
                }
            }

            // Each listener only sets saveRequested and calls resetMapState; the write itself
            // happens in w(), not in the click handler.
            Button button = (Button)(contentView.findViewById(R.id.save));
            button.setOnClickListener(new SaveClickListener(this));

            button = (Button)(contentView.findViewById(R.id.cancel));
            button.setOnClickListener(new CancelClickListener(this));

            // Set inside the first-inflation branch, so the title is applied only when the view is
            // first built.
            setTitle2("User Waypoint Editor");

        }

        return contentView;
    }

    /**
     * Runs the save, when requested, before handing over to the base class; super.w() is called on
     * every path, whether the waypoint was written, left unchanged, skipped by Cancel or rejected
     * by a parse error.
     */
    @Override
    public final void w() {

        if (saveRequested) {

            // The views are looked up again from contentView, so the values read are whatever the
            // user left in the form.
            EditText name = (EditText)contentView.findViewById(R.id.name);
            EditText identifier = (EditText)contentView.findViewById(R.id.identifier);
            EditText latitude = (EditText)contentView.findViewById(R.id.latitude);
            EditText longitude = (EditText)contentView.findViewById(R.id.longitude);
            EditText elevation = (EditText)contentView.findViewById(R.id.elevation);
            Spinner typeSpinner = (Spinner)contentView.findViewById(R.id.type);
            Spinner countrySpinner = (Spinner)contentView.findViewById(R.id.country);

            DisplaySettings settings = AirApplication.getSettings().displaySettings;

            // Every field is parsed first, then compared with waypoint, and a row is written only
            // if at least one differs. The stored coordinates are cast to float before comparison
            // to match the precision of the parsed values. A changed form updates the row when
            // waypointId is positive and otherwise inserts a new one; both calls pass longitude
            // before latitude, the type as its ordinal and the elevation as float.
            if (waypoint != null) {

                // get the data we need to save
                try {
                    // A throw from either coordinate parse skips the comparison and the write and
                    // lands in the catch below.
                    float lat = DisplaySettings.parseCoordinate(latitude.getText().toString());
                    float lon = DisplaySettings.parseCoordinate(longitude.getText().toString());
                    // Rounds the elevation to at most two decimals by formatting with pattern
                    // "#.##" and parsing the text back. US symbols keep the decimal separator a
                    // period, which Double.valueOf needs; a locale using a comma would produce
                    // text it cannot read. Example: "123.456" formats as "123.46" and parses to
                    // 123.46, while "100" stays 100.
                    DecimalFormat d = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                    // An empty or non-numeric elevation makes Double.parseDouble throw
                    // NumberFormatException, which the catch handles.
                    double elev = Double.valueOf(d.format(Double.parseDouble(elevation.getText().toString())));
                    // The selected entry's iconFile minus ".png" is the country code that gets
                    // stored, so "FRA.png" becomes "FRA"; the locale entry has no suffix, so its
                    // code passes through unchanged.
                    CountryEntry selectedCountry = (CountryEntry)countrySpinner.getSelectedItem();
                    String newCountry = selectedCountry.iconFile.replace(".png", "");
                    // getSelectedItemPosition indexes waypointTypes directly because the type
                    // spinner's adapter was built on this same array.
                    WaypointType newType = waypointTypes[typeSpinner.getSelectedItemPosition()];

                    // see what has changed
                    if (!name.getText().toString().equals(waypoint.getName())
                            || !identifier.getText().toString().equals(waypoint.getWaypointId())
                            || (float)waypoint.getLatitude() != lat || (float)waypoint.getLongitude() != lon
                            || newType != waypoint.getType()
                            || !newCountry.equals(waypoint.getCountry())
                            || elev != (float)waypoint.getMagneticVariation()) {

                        // there was at least one field changed, use it
                        if (waypointId > 0) {

                            // we have an existing waypoint, just an update
                            SqlWaypointStore.updateWaypoint(
                                    (int)waypointId,
                                    name.getText().toString(),
                                    identifier.getText().toString(),
                                    lon,
                                    lat,
                                    newType.ordinal(),
                                    newCountry,
                                    (float)elev
                            );

                        } else {

                            // we are creating a new waypoint

                            SqlWaypointStore.insertWaypoint(
                                    name.getText().toString(),
                                    identifier.getText().toString(),
                                    lon,
                                    lat,
                                    newType.ordinal(),
                                    newCountry,
                                    (float)elev
                            );
                        }
                    }

                } catch (Exception ex) {
                    // Reached by any exception in the parse, compare or store steps; the trace is
                    // printed and the user is told nothing was saved, while super.w() still runs
                    // afterward.
                    ex.printStackTrace();
                    AirApplication.showToast("Invalid coordinate or elevation; waypoint not saved", Toast.LENGTH_LONG);
                }
            }

        }
        super.w();
    }


    /**
     * Pairs of flag file name and English display name, read two at a time when the static country
     * list is first built. CountryAdapter shows the name; the file name with ".png" removed is
     * what a saved waypoint keeps as its country.
     */
    static final String[] countryData = new String[] {
            "ALA.png", "Åland Islands",
            "AFG.png", "Afghanistan",
            "ALB.png", "Albania",
            "DZA.png", "Algeria",
            "ASM.png", "American Samoa",
            "AND.png", "Andorra",
            "AGO.png", "Angola",
            "AIA.png", "Anguilla",
            "ATA.png", "Antarctica",
            "ATG.png", "Antigua and Barbuda",
            "ARG.png", "Argentina",
            "ARM.png", "Armenia",
            "ABW.png", "Aruba",
            "AUS.png", "Australia",
            "AUT.png", "Austria",
            "AZE.png", "Azerbaijan",
            "BHS.png", "Bahamas",
            "BHR.png", "Bahrain",
            "BGD.png", "Bangladesh",
            "BRB.png", "Barbados",
            "BLR.png", "Belarus",
            "BEL.png", "Belgium",
            "BLZ.png", "Belize",
            "BEN.png", "Benin",
            "BMU.png", "Bermuda",
            "BTN.png", "Bhutan",
            "BOL.png", "Bolivia",
            "BIH.png", "Bosnia and Herzegovina",
            "BWA.png", "Botswana",
            "BVT.png", "Bouvet Island",
            "BRA.png", "Brazil",
            "IOT.png", "British Indian Ocean Territory",
            "VGB.png", "British Virgin Islands",
            "BRN.png", "Brunei",
            "BGR.png", "Bulgaria",
            "BFA.png", "Burkina Faso",
            "BDI.png", "Burundi",
            "KHM.png", "Cambodia",
            "CMR.png", "Cameroon",
            "CAN.png", "Canada",
            "CPV.png", "Cape Verde",
            "CYM.png", "Cayman Islands",
            "CAF.png", "Central African Republic",
            "TCD.png", "Chad",
            "CHL.png", "Chile",
            "CHN.png", "China",
            "CXR.png", "Christmas Island",
            "CCK.png", "Cocos [Keeling] Islands",
            "COL.png", "Colombia",
            "COM.png", "Comoros",
            "COG.png", "Congo - Brazzaville",
            "COD.png", "Congo - Kinshasa",
            "COK.png", "Cook Islands",
            "CRI.png", "Costa Rica",
            "HRV.png", "Croatia",
            "CUB.png", "Cuba",
            "CYP.png", "Cyprus",
            "CZE.png", "Czech Republic",
            "CIV.png", "Côte d’Ivoire",
            "DNK.png", "Denmark",
            "DJI.png", "Djibouti",
            "DMA.png", "Dominica",
            "DOM.png", "Dominican Republic",
            "ECU.png", "Ecuador",
            "EGY.png", "Egypt",
            "SLV.png", "El Salvador",
            "GNQ.png", "Equatorial Guinea",
            "ERI.png", "Eritrea",
            "EST.png", "Estonia",
            "ETH.png", "Ethiopia",
            "FLK.png", "Falkland Islands",
            "FRO.png", "Faroe Islands",
            "FJI.png", "Fiji",
            "FIN.png", "Finland",
            "FRA.png", "France",
            "GUF.png", "French Guiana",
            "PYF.png", "French Polynesia",
            "GAB.png", "Gabon",
            "GMB.png", "Gambia",
            "GEO.png", "Georgia",
            "DEU.png", "Germany",
            "GHA.png", "Ghana",
            "GIB.png", "Gibraltar",
            "GRC.png", "Greece",
            "GRL.png", "Greenland",
            "GRD.png", "Grenada",
            "GLP.png", "Guadeloupe",
            "GUM.png", "Guam",
            "GTM.png", "Guatemala",
            "GGY.png", "Guernsey",
            "GIN.png", "Guinea",
            "GNB.png", "Guinea-Bissau",
            "GUY.png", "Guyana",
            "HTI.png", "Haiti",
            "HMD.png", "Heard Island and McDonald Islands",
            "HND.png", "Honduras",
            "HKG.png", "Hong Kong SAR China",
            "HUN.png", "Hungary",
            "ISL.png", "Iceland",
            "IND.png", "India",
            "IDN.png", "Indonesia",
            "IRN.png", "Iran",
            "IRQ.png", "Iraq",
            "IRL.png", "Ireland",
            "IMN.png", "Isle of Man",
            "ISR.png", "Israel",
            "ITA.png", "Italy",
            "JAM.png", "Jamaica",
            "JPN.png", "Japan",
            "JEY.png", "Jersey",
            "JOR.png", "Jordan",
            "KAZ.png", "Kazakhstan",
            "KEN.png", "Kenya",
            "KIR.png", "Kiribati",
            "KWT.png", "Kuwait",
            "KGZ.png", "Kyrgyzstan",
            "LAO.png", "Laos",
            "LVA.png", "Latvia",
            "LBN.png", "Lebanon",
            "LSO.png", "Lesotho",
            "LBR.png", "Liberia",
            "LBY.png", "Libya",
            "LIE.png", "Liechtenstein",
            "LTU.png", "Lithuania",
            "LUX.png", "Luxembourg",
            "MAC.png", "Macau SAR China",
            "MKD.png", "Macedonia",
            "MDG.png", "Madagascar",
            "MWI.png", "Malawi",
            "MYS.png", "Malaysia",
            "MDV.png", "Maldives",
            "MLI.png", "Mali",
            "MLT.png", "Malta",
            "MHL.png", "Marshall Islands",
            "MTQ.png", "Martinique",
            "MRT.png", "Mauritania",
            "MUS.png", "Mauritius",
            "MYT.png", "Mayotte",
            "MEX.png", "Mexico",
            "FSM.png", "Micronesia",
            "MDA.png", "Moldova",
            "MCO.png", "Monaco",
            "MNG.png", "Mongolia",
            "MNE.png", "Montenegro",
            "MSR.png", "Montserrat",
            "MAR.png", "Morocco",
            "MOZ.png", "Mozambique",
            "MMR.png", "Myanmar [Burma]",
            "NAM.png", "Namibia",
            "NRU.png", "Nauru",
            "NPL.png", "Nepal",
            "NLD.png", "Netherlands",
            "NCL.png", "New Caledonia",
            "NZL.png", "New Zealand",
            "NIC.png", "Nicaragua",
            "NER.png", "Niger",
            "NGA.png", "Nigeria",
            "NIU.png", "Niue",
            "NFK.png", "Norfolk Island",
            "PRK.png", "North Korea",
            "MNP.png", "Northern Mariana Islands",
            "NOR.png", "Norway",
            "OMN.png", "Oman",
            "PAK.png", "Pakistan",
            "PLW.png", "Palau",
            "PSE.png", "Palestinian Territories",
            "PAN.png", "Panama",
            "PNG.png", "Papua New Guinea",
            "PRY.png", "Paraguay",
            "PER.png", "Peru",
            "PHL.png", "Philippines",
            "PCN.png", "Pitcairn Islands",
            "POL.png", "Poland",
            "PRT.png", "Portugal",
            "PRI.png", "Puerto Rico",
            "QAT.png", "Qatar",
            "ROU.png", "Romania",
            "RUS.png", "Russia",
            "RWA.png", "Rwanda",
            "REU.png", "Réunion",
            "BLM.png", "Saint Barthélemy",
            "SHN.png", "Saint Helena",
            "KNA.png", "Saint Kitts and Nevis",
            "LCA.png", "Saint Lucia",
            "MAF.png", "Saint Martin",
            "SPM.png", "Saint Pierre and Miquelon",
            "VCT.png", "Saint Vincent and the Grenadines",
            "WSM.png", "Samoa",
            "SMR.png", "San Marino",
            "SAU.png", "Saudi Arabia",
            "SEN.png", "Senegal",
            "SRB.png", "Serbia",
            "SYC.png", "Seychelles",
            "SLE.png", "Sierra Leone",
            "SGP.png", "Singapore",
            "SVK.png", "Slovakia",
            "SVN.png", "Slovenia",
            "SLB.png", "Solomon Islands",
            "SOM.png", "Somalia",
            "ZAF.png", "South Africa",
            "SGS.png", "South Georgia and the South Sandwich Islands",
            "KOR.png", "South Korea",
            "ESP.png", "Spain",
            "LKA.png", "Sri Lanka",
            "SDN.png", "Sudan",
            "SUR.png", "Suriname",
            "SJM.png", "Svalbard and Jan Mayen",
            "SWZ.png", "Swaziland",
            "SWE.png", "Sweden",
            "CHE.png", "Switzerland",
            "SYR.png", "Syria",
            "STP.png", "São Tomé and Príncipe",
            "TWN.png", "Taiwan",
            "TJK.png", "Tajikistan",
            "TZA.png", "Tanzania",
            "THA.png", "Thailand",
            "TLS.png", "Timor-Leste",
            "TGO.png", "Togo",
            "TKL.png", "Tokelau",
            "TON.png", "Tonga",
            "TTO.png", "Trinidad and Tobago",
            "TUN.png", "Tunisia",
            "TUR.png", "Turkey",
            "TKM.png", "Turkmenistan",
            "TCA.png", "Turks and Caicos Islands",
            "TUV.png", "Tuvalu",
            "UMI.png", "U.S. Minor Outlying Islands",
            "VIR.png", "U.S. Virgin Islands",
            "UGA.png", "Uganda",
            "UKR.png", "Ukraine",
            "ARE.png", "United Arab Emirates",
            "GBR.png", "United Kingdom",
            "USA.png", "United States",
            "URY.png", "Uruguay",
            "UZB.png", "Uzbekistan",
            "VUT.png", "Vanuatu",
            "VAT.png", "Vatican City",
            "VEN.png", "Venezuela",
            "VNM.png", "Vietnam",
            "WLF.png", "Wallis and Futuna",
            "YEM.png", "Yemen",
            "ZMB.png", "Zambia",
            "ZWE.png", "Zimbabwe"
    };
}
