/*
 * A form view for a vehicle service order. It either collects a new maintenance or repair request
 * and submits it, or shows an existing order read-only. The constructor inflates the layout and
 * wires every row, and code in the same package then fills the form from the user profile or from
 * dataModel. The form is submitted through the two buttons, which run validationChecks and then
 * updateDataOnServer. Shared state connects these steps: userCountry is set by country resolution
 * and read by validation and submission, number is written by validation and sent by submission,
 * and isInViewMode switches most methods between edit and read-only behaviour.
 */
package selnevik.vms.ui.teo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selnevik.vms.adapters.CountryListAdapter;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.Country;
import selnevik.vms.structs.MaintenanceRepairDataModel;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.TOProfile;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.CommonFunctions;
import selnevik.vms.util.NumberUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;

import java.util.Locale;

import targeteveryone.teo.R;

public class MaintenanceRepairView extends RelativeLayout implements View.OnClickListener {
    EditText nameText;
    EditText mobileText;
    TextView countryCode;
    EditText emailText;
    EditText licenseText;
    EditText reasonText;
    EditText servicetypeText;
    EditText statusText;
    EditText orderidText;
    EditText mileageText;
    TextView profileStoreText;
    View profileStoreView;
    View name;
    View mobile;
    View email;
    View licensePlate;
    View mileage;
    View reasonForService;
    View servicetype;
    View status;
    View orderid;
    View imageLayoutView;
    Button submitRegularOrder;
    Button submitRepairOrder;
    View view = null;
    Context context;
    ReferenceId refId = null;
    MaintenanceRepairDataModel dataModel = null;
    Dialog countryListAlertDialog;
    /**
     * Index of the chosen country in the shared country list, or -1 when none is resolved;
     * showCountryList uses it to scroll the list to the current choice.
     */
    int selectedCountryIndex = -1;
    /**
     * The country that supplies the phone prefix, the NDD array and minimum length used in
     * validation, and the ISO code sent with an order.
     */
    Country userCountry = null;
    /**
     * Mobile number after NDD processing, written only when validationChecks accepts the entry and
     * read by updateDataOnServer.
     */
    String number = "";
    RelativeLayout headerView = null;
    /**
     * When true the form only displays dataModel: populateData disables every input, and the
     * country methods show the model's country instead of resolving one.
     */
    boolean isInViewMode = false;
    int whichTypeOfRepair = 3;//3:Maintenance,4:Repair,5:Damage
    ImageView image1, image2, image3;
    /**
     * Store profile id taken from the user profile in the isBluekensApp() branch of
     * prePopulateFromProfile and copied into each submitted order; stays -1 until that branch
     * runs.
     */
    int profileStoreID = -1;

    private String TAG = StoreDetailView.class.getSimpleName();

    public MaintenanceRepairView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        create();
    }

    public ReferenceId getRefId() {
        return refId;
    }

    public void setRefId(ReferenceId refId) {
        this.refId = refId;
    }

    public MaintenanceRepairDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(MaintenanceRepairDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Retitles the reason row to match whichTypeOfRepair; only the damage case (5) also reveals
     * the image row. Any value other than 3, 4 or 5 leaves the title unchanged.
     */
    void updateHeaderTitle() {
        switch (whichTypeOfRepair) {
            case 5:
                ((TextView) reasonForService.findViewById(R.id.title)).setText(R.string.reasons_request_damage);
                imageLayoutView.setVisibility(VISIBLE);
                break;
            case 4:
                ((TextView) reasonForService.findViewById(R.id.title)).setText(R.string.reasons_request_repair);
                break;
            case 3:
                ((TextView) reasonForService.findViewById(R.id.title)).setText(R.string.reasons_request_maintenance);
                break;
        }
    }

    private void create() {
        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root with attach set to true makes the inflated layout a child of
        // this view, so the returned view is the one that the later findViewById calls search.
        view = inflator.inflate(R.layout.maintenance_view, this, true);
        initialiseView();
    }

    void fetchOrderFromServer() {
        // Runs only for a stored order (id above zero) while in view mode, because the request
        // asks the server for one existing order by its id.
        if (dataModel != null && dataModel.getOrderID() > 0 && isInViewMode == true) {
            UIUtil.showProgressDialog(context, "", "", true, null);
            String uniqueContactID = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
            // The request id is a chain of ReferenceId links: the view tag, the order id as text
            // (order 42 becomes "42"), the "repairorderid" key, the stored contact id, then
            // "uniqueRegisteredId".
            ReferenceId serveCenterReffId = new ReferenceId("id.maintenanceview", new ReferenceId(dataModel.getOrderID() + "", new ReferenceId("repairorderid", new ReferenceId(uniqueContactID, new ReferenceId("uniqueRegisteredId", null)))));
            Util.commonFunctionToCreateTEORequest(context, serveCenterReffId, "/GetServiceAndRepairOrderList", "filter.getrepairorderbyid", null, null);
        }
    }

    public void initialiseView() {
        try {
            // Each form row is a sub-layout with a "title" label and a "value" field; the mobile
            // row also has a "value1" label that shows the country prefix.
            headerView = (RelativeLayout) view.findViewById(R.id.header_view);
            name = view.findViewById(R.id.name);
            mobile = view.findViewById(R.id.mobile);
            email = view.findViewById(R.id.email);
            licensePlate = view.findViewById(R.id.licenseplate);
            mileage = view.findViewById(R.id.mileage);
            reasonForService = view.findViewById(R.id.reasonsforservice);
            servicetype = view.findViewById(R.id.servicetype);
            status = view.findViewById(R.id.status);
            orderid = view.findViewById(R.id.orderid);
            imageLayoutView = findViewById(R.id.imagelayout);
            profileStoreView = findViewById(R.id.profilestore);
            nameText = (EditText) name.findViewById(R.id.value);
            mobileText = (EditText) mobile.findViewById(R.id.value);
            emailText = (EditText) email.findViewById(R.id.value);
            licenseText = (EditText) licensePlate.findViewById(R.id.value);
            mileageText = (EditText) mileage.findViewById(R.id.value);
            reasonText = (EditText) reasonForService.findViewById(R.id.value);
            servicetypeText = (EditText) servicetype.findViewById(R.id.value);
            statusText = (EditText) status.findViewById(R.id.value);
            countryCode = (TextView) mobile.findViewById(R.id.value1);
            orderidText = (EditText) orderid.findViewById(R.id.value);
            profileStoreText = (EditText) profileStoreView.findViewById(R.id.value);
            image1 = (ImageView) imageLayoutView.findViewById(R.id.image1);
            image2 = (ImageView) imageLayoutView.findViewById(R.id.image2);
            image3 = (ImageView) imageLayoutView.findViewById(R.id.image3);
            submitRegularOrder = (Button) view.findViewById(R.id.regularorderbutton);
            submitRepairOrder = (Button) view.findViewById(R.id.repairorderbutton);
            // Input types pick the soft keyboard per field: phone pad for mobile, e-mail layout,
            // capitalised sentences for the name, and digits only for mileage.
            mobileText.setInputType(InputType.TYPE_CLASS_PHONE);
            emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            nameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            mileageText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The reason field is set up as a six-line, top-left aligned multi-line box that spans
            // the row width.
            reasonText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            reasonText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            reasonText.setGravity(Gravity.TOP | Gravity.LEFT);
            reasonText.setMaxLines(6);
            reasonText.setLines(6);
            reasonText.setEms(6);
            countryCode.setVisibility(VISIBLE);
            // Service type, status and order id only make sense for an existing order, so they
            // stay hidden until populateData shows some of them in view mode.
            servicetype.setVisibility(GONE);
            status.setVisibility(GONE);
            orderid.setVisibility(GONE);
            setTextImageAndTypeface(name, R.string.name_maintenance);
            setTextImageAndTypeface(mobile, R.string.mobile_maintenance);
            setTextImageAndTypeface(email, R.string.email_maintenance);
            // The licence plate label differs between app variants, one worded for cars and one
            // for trucks.
            if (AppBasedFunctions.isTBMobilityApp()) {
                setTextImageAndTypeface(licensePlate, R.string.license_maintenance_car);

            } else {
                setTextImageAndTypeface(licensePlate, R.string.license_maintenance_truck);
            }

            setTextImageAndTypeface(mileage, R.string.mileage_maintenance);
            setTextImageAndTypeface(reasonForService, R.string.reasons_maintenance);
            setTextImageAndTypeface(servicetype, R.string.service_type_label);
            setTextImageAndTypeface(status, R.string.repair_status);
            setTextImageAndTypeface(orderid, R.string.orderid);
            setTextImageAndTypeface(imageLayoutView, R.string.image_layout_title);
            setTextImageAndTypeface(profileStoreView, R.string.profile_store);
            if (AppBasedFunctions.isToApplyCustomFont() == true) {
                if (AppBasedFunctions.isTBMobilityApp() || AppBasedFunctions.isTBTrucksApp()) {

                    TypeFaceSettings.INSTANCE.setFontBold(null, submitRegularOrder);
                    TypeFaceSettings.INSTANCE.setFontBold(null, submitRepairOrder);

                } else {
                    TypeFaceSettings.INSTANCE.setTypefaceBold(null, submitRegularOrder);
                    TypeFaceSettings.INSTANCE.setTypefaceBold(null, submitRepairOrder);
                }
            }
            // Fires on both gaining and losing focus and capitalises only the first character of
            // the name, so "john doe" becomes "John doe".
            nameText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    nameText.setText(upperCase(nameText.getText().toString()));
                }
            });
            // Tapping the prefix opens the country picker; the country chosen there sets the
            // prefix and userCountry.
            countryCode.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showCountryList();
                }
            });
            submitRegularOrder.setOnClickListener(this);
            submitRepairOrder.setOnClickListener(this);
            // In this app variant mileage and both submit buttons are hidden, the name is
            // read-only, and the store profile row is shown but not editable.
            if (AppBasedFunctions.isBluekensApp()) {
                mileage.setVisibility(GONE);
                submitRegularOrder.setVisibility(GONE);
                submitRepairOrder.setVisibility(GONE);
                ((TextView) licensePlate.findViewById(R.id.title)).setText(R.string.license_plate);
                nameText.setEnabled(false);
                profileStoreText.setEnabled(false);
                profileStoreView.setVisibility(VISIBLE);
            }

        } catch (Exception e) {
            LogUploader.addLog(TAG, e.getMessage());
        }

    }

    /**
     * Fills name, e-mail and mobile from the stored profile and does nothing when no profile is
     * available. The two app variants read different profile fields: one stores a calling code,
     * the other an ISO country code.
     */
    void prePopulateFromProfile() {
        TOProfile profile = ContentProviderManager.readLimitedTOProfile(context);
        if (profile != null) {
            if (AppBasedFunctions.isBluekensApp()) {
                nameText.setText(profile.getFirstname().trim() + " " + profile.getLastname().trim());
                emailText.setText(profile.getEmail());
                SharedPreferences lSharedPreferences = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
                // A missing country in the profile is filled from the saved "prefcountrycode"
                // preference; a failed lookup is only logged and leaves the profile without a
                // country.
                if (profile.getCountrycode() == null || profile.getCountrycode().length() <= 0) {
                    String countrycode = lSharedPreferences.getString("prefcountrycode", "");
                    try {
                        profile.setCountrycode(Util.mCountryList.getCountryFromCountryCode(countrycode).getmCountryCode());
                    } catch (Exception ex) {
                        LogUploader.addLog(TAG, ex.getMessage());
                    }

                }
                if (profile.getMobilenumber() == null || profile.getMobilenumber().length() <= 0) {
                    profile.setMobilenumber(lSharedPreferences.getString("prefmsisdn", ""));
                }
                // The mobile field and prefix are filled only when both a country and a number are
                // known, so a number is never shown without its prefix.
                if (profile.getCountrycode() != null && profile.getCountrycode().trim().length() > 0 && profile.getMobilenumber() != null && profile.getMobilenumber().trim().length() > 0) {
                    mobileText.setText(profile.getMobilenumber());
                    try {
                        countryCode.setText("+" + profile.getCountrycode());
                        userCountry = Util.mCountryList.getCountryFromCountryCode(profile.getCountrycode());
                    } catch (Exception ex) {
                        LogUploader.addLog(TAG, ex.getMessage());
                    }
                }
                // The store text is cleared, but the store id is kept in profileStoreID so that it
                // is sent with the order.
                profileStoreID = profile.getStoreProfileID();
                profileStoreText.setText("");
            } else {
                nameText.setText(profile.getDriverFirstname().trim() + " " + profile.getDriverLastname().trim());
                emailText.setText(profile.getEmail1());
                SharedPreferences lSharedPreferences = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
                if (profile.getIsoCountrycode1() == null || profile.getIsoCountrycode1().length() <= 0) {
                    String countrycode = lSharedPreferences.getString("prefcountrycode", "");
                    try {
                        profile.setIsoCountrycode1(Util.mCountryList.getCountryFromCountryCode(countrycode).getmIsoCountryCode());
                    } catch (Exception ex) {
                        LogUploader.addLog(TAG, ex.getMessage());
                    }

                }
                if (profile.getMobilenumber1() == null || profile.getMobilenumber1().length() <= 0) {
                    profile.setMobilenumber1(lSharedPreferences.getString("prefmsisdn", ""));
                }
                // This branch resolves userCountry from the ISO code first and sets the prefix
                // from that country's calling code, and only when the lookup succeeds.
                if (profile.getIsoCountrycode1() != null && profile.getIsoCountrycode1().trim().length() > 0 && profile.getMobilenumber1() != null && profile.getMobilenumber1().trim().length() > 0) {
                    mobileText.setText(profile.getMobilenumber1());
                    try {
                        userCountry = Util.mCountryList.getCountryFromIsoCountryCode(profile.getIsoCountrycode1());
                        if (userCountry != null) {
                            countryCode.setText("+" + userCountry.getmCountryCode());
                        }
                    } catch (Exception ex) {
                        LogUploader.addLog(TAG, ex.getMessage());
                    }
                }
            }


        }
    }

    void populateData() {
        // View mode locks every field, hides the submit buttons and the status row, and shows the
        // service type and order id rows.
        if (isInViewMode == true) {
            submitRegularOrder.setVisibility(GONE);
            submitRepairOrder.setVisibility(GONE);
            nameText.setEnabled(false);
            mobileText.setEnabled(false);
            countryCode.setClickable(false);
            countryCode.setEnabled(false);
            emailText.setEnabled(false);
            licenseText.setEnabled(false);
            mileageText.setEnabled(false);
            reasonText.setEnabled(false);
            servicetypeText.setEnabled(false);
            statusText.setEnabled(false);
            orderidText.setEnabled(false);
            servicetype.setVisibility(VISIBLE);
            status.setVisibility(GONE);
            orderid.setVisibility(VISIBLE);
            profileStoreText.setEnabled(false);
        }
        if (dataModel != null) {
            nameText.setText(dataModel.getName());
            mobileText.setText(dataModel.getMobile());
            // The prefix is updated only when the country list is loaded and contains the model's
            // ISO code; otherwise the earlier prefix text stays.
            if (Util.mCountryList != null && Util.mCountryList.getCountryArr() != null) {
                userCountry = Util.mCountryList.getCountryFromIsoCountryCode(dataModel.getIsocountrycode());
                if (userCountry != null) {
                    countryCode.setText("+" + userCountry.getmCountryCode());
                }
            }
            emailText.setText(dataModel.getEmail());
            licenseText.setText(dataModel.getLicense());
            mileageText.setText(dataModel.getMileage());
            reasonText.setText(dataModel.getReasonForService());
            // Maps the stored order type to a label: 1 and 3 read as normal, 2 and 5 as damage, 4
            // as repair; any other value leaves the field as it was.
            if (dataModel.getServiceOrderType() == 1) {
                servicetypeText.setText(R.string.repair_type_normal);
            } else if (dataModel.getServiceOrderType() == 2) {
                servicetypeText.setText(R.string.repair_type_damage);
            } else if (dataModel.getServiceOrderType() == 3) {
                servicetypeText.setText(R.string.repair_type_normal);
            } else if (dataModel.getServiceOrderType() == 4) {
                servicetypeText.setText(R.string.repair_type_repair);
            } else if (dataModel.getServiceOrderType() == 5) {
                servicetypeText.setText(R.string.repair_type_damage);
            }
            orderidText.setText(context.getString(R.string.orderid) + " : " + dataModel.getOrderID());
            statusText.setText(dataModel.getStatus());
            profileStoreText.setText("");
        }
    }

    /**
     * Resolves the country for the phone prefix. The argument is treated as an ISO code, and it is
     * the value the country picker passes in.
     */
    void setLoginFirstPage(String lIsoCountryCode) {
        if (isInViewMode == false) {
            // Reset first so that an unresolved lookup does not leave an older list position
            // selected.
            selectedCountryIndex = -1;
            if (Util.mCountryList != null && Util.mCountryList.getCountryArr() != null) {
                // With no ISO code given, the current prefix text (such as "+31") is looked up
                // first; with no prefix, the SIM country is used. Any exception here is logged and
                // resolution continues with the ISO code as it stands.
                if (lIsoCountryCode == null || lIsoCountryCode.length() <= 0) {
                    try {
                        if (countryCode.getText().toString().length() > 0) {
                            selectedCountryIndex = Util.mCountryList.getIndexFromCountryCode(countryCode.getText().toString());
                            userCountry = Util.mCountryList.getCountryArr().get(selectedCountryIndex);
                            lIsoCountryCode = userCountry.getmIsoCountryCode();
                        } else {
                            // Clearing userCountry here lets the check below fall back to the
                            // default country if the SIM gives nothing usable.
                            userCountry = null;
                            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            if (tm != null) {
                                lIsoCountryCode = tm.getSimCountryIso();
                            }

                        }
                    } catch (Throwable Th) {
                        LogUploader.addLog(TAG, Th);
                    }
                }
                if (lIsoCountryCode != null && lIsoCountryCode.length() > 0) {
                    int lIndexValue = Util.mCountryList.getIndexFromIsoCountryCode(lIsoCountryCode);
                    // A code that is not in the list gives -1 and leaves userCountry and the
                    // prefix as they were.
                    if (lIndexValue > -1) {
                        selectedCountryIndex = lIndexValue;
                        userCountry = Util.mCountryList.getCountryArr().get(lIndexValue);
                        countryCode.setText("+" + userCountry.getmCountryCode());
                    }
                }
                if (userCountry == null) {
                    setDefaultCountry(false);
                }
            } else {
                // No country list is loaded, so setDefaultCountry shows the list-unavailable
                // message and can only try the saved country name.
                setDefaultCountry(true);
            }
        } else {
            // In view mode the prefix always comes from the order being shown and never from the
            // SIM or the user.
            if (Util.mCountryList != null && Util.mCountryList.getCountryArr() != null && dataModel != null) {
                Country country = Util.mCountryList.getCountryFromIsoCountryCode(dataModel.getIsocountrycode());
                if (country != null) {
                    countryCode.setText("+" + country.getmCountryCode());
                }

            }
        }
    }

    void showCountryList() {
        if (Util.mCountryList != null && Util.mCountryList.getCountryArr() != null) {
            final CountryListAdapter adapter = new CountryListAdapter(context, R.layout.list_view_row_item, Util.mCountryList.getCountryArr());
            // Any earlier picker dialog is dismissed before a new one is built, so only one dialog
            // is held in countryListAlertDialog.
            countryListAlertDialog = UIUtil.dismissDialog(countryListAlertDialog);
            countryListAlertDialog = UIUtil.getCountryListDisplayDialog(context);
            TextView country_title = (TextView) countryListAlertDialog.findViewById(R.id.alert_title);
            country_title.setText(R.string.select_country);
            ListView countryList = (ListView) countryListAlertDialog.findViewById(R.id.country_list);
            countryList.setAdapter(adapter);
            final EditText searchEdit = (EditText) countryListAlertDialog.findViewById(R.id.searchtext);
            // Lists of five or fewer entries get the fixed title instead of a search box, and the
            // list is not scrolled to the current choice.
            if (adapter.getCount() <= 5) {
                searchEdit.setVisibility(GONE);
                ((TextView) countryListAlertDialog.findViewById(R.id.alert_title)).setVisibility(VISIBLE);
            } else {
                searchEdit.setVisibility(VISIBLE);
                ((TextView) countryListAlertDialog.findViewById(R.id.alert_title)).setVisibility(GONE);
                searchEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1,
                                                  int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        try {
                            // The search text is lowercased with the default locale before it is
                            // passed to the adapter's filter.
                            String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                            adapter.filter(text);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The bounds check keeps a stale or -1 index from being passed to setSelection.
                if (selectedCountryIndex >= 0 && selectedCountryIndex < Util.mCountryList.getCountryArr().size()) {
                    countryList.setSelection(selectedCountryIndex);
                }
            }

            countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    TextView tView = (TextView) view.findViewById(R.id.text_view);
                    // Each row's text view carries its country's code as a tag; rows without a tag
                    // leave the dialog open and change nothing.
                    if (tView.getTag() != null && tView.getTag().toString().trim().length() > 0) {
                        setLoginFirstPage(tView.getTag().toString());
                        countryListAlertDialog.dismiss();
                    }
                }
            });
            countryListAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes the picker and consumes the key, so the key is not passed on
                    // after the dialog closes; any other key is left to default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        countryListAlertDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            countryListAlertDialog.show();
        } else {
            // When no country list is loaded, a toast is shown and the list is requested again, so
            // a later tap can open the picker.
            UIUtil.showToast(context, R.string.countrylistissue, 1);
            Util.sendCountriesListDataRequest(context);
        }
    }

    /**
     * Returns the string with its first character uppercased; an empty string, or a failure while
     * converting, returns the input unchanged.
     */
    String upperCase(String source) {
        String target = source;
        if (source.length() > 0) {
            try {
                target = Character.toUpperCase(source.charAt(0)) + source.substring(1);
            } catch (Exception ex) {

            }
        }
        return target;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The regular button submits order type 1 and the repair button type 2; populateData later
        // shows these as the normal and damage labels.
        if (id == R.id.regularorderbutton) {
            updateDataOnServer(1);
        } else if (id == R.id.repairorderbutton) {
            updateDataOnServer(2);
        }
    }

    /**
     * Sets a row's title and, when custom fonts are on, applies the default typeface to the row's
     * title, value and value1 children.
     */
    private void setTextImageAndTypeface(View view, int title) {
        ((TextView) view.findViewById(R.id.title)).setText(title);
        if (AppBasedFunctions.isToApplyCustomFont() == true) {
            TypeFaceSettings.INSTANCE.setTypeface((TextView) view.findViewById(R.id.title), null);
            TypeFaceSettings.INSTANCE.setTypeface((TextView) view.findViewById(R.id.value), null);
            TypeFaceSettings.INSTANCE.setTypeface((TextView) view.findViewById(R.id.value1), null);
        }

    }

    /**
     * Uses the saved country name. Nothing changes when that name is not found in the list.
     */
    void setUserCountry(String lCountryName) {
        // Unlike the other lookups, this one works from the saved country name, such as the
        // "prefcountryname" preference.
        if (Util.mCountryList != null && Util.mCountryList.getCountryArr().size() > 0) {
            int lIndex = Util.mCountryList.getIndexFromCountryName(lCountryName);
            if (lIndex >= 0) {
                userCountry = Util.mCountryList.getCountryArr().get(lIndex);
                countryCode.setText("+" + userCountry.getmCountryCode());
            }
        }
    }

    /**
     * Used when no country could be resolved. In edit mode it always shows a toast, whose text
     * depends on whether the list is loaded, and then tries the saved country name. In view mode
     * it shows the order's country.
     */
    void setDefaultCountry(boolean lShowToast) {
        if (isInViewMode == false) {
            if (Util.mCountryList != null && Util.mCountryList.getCountryArr().size() > 0) {
                UIUtil.showToast(context, R.string.autocountryselectissue1, 0);
            } else {
                UIUtil.showToast(context, R.string.country_list_unavailable, 0);
            }
            SharedPreferences lSharedPreferences = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
            setUserCountry(lSharedPreferences.getString("prefcountryname", ""));
        } else {
            if (Util.mCountryList != null && Util.mCountryList.getCountryArr() != null && dataModel != null) {
                Country country = Util.mCountryList.getCountryFromIsoCountryCode(dataModel.getIsocountrycode());
                if (country != null) {
                    countryCode.setText("+" + country.getmCountryCode());
                }

            }
        }
    }

    /**
     * Clears the typed fields and the validated number and starts a fresh empty model; the country
     * prefix, userCountry and store id are kept.
     */
    void resetInfo() {
        nameText.setText("");
        mobileText.setText("");
        emailText.setText("");
        licenseText.setText("");
        mileageText.setText("");
        reasonText.setText("");
        number = "";
        dataModel = new MaintenanceRepairDataModel();
    }

    void updateDataOnServer(int lServiceOrderType) {
        // Nothing is built or sent unless validation passes, because validation also stores the
        // processed mobile number that is sent here.
        if (validationChecks()) {
            dataModel = new MaintenanceRepairDataModel();
            dataModel.setName(nameText.getText().toString().trim());
            // The processed number from validation is sent, not the raw text in the mobile field.
            dataModel.setMobile(number);
            dataModel.setEmail(emailText.getText().toString().trim());
            dataModel.setLicense(licenseText.getText().toString().trim());
            dataModel.setMileage(mileageText.getText().toString().trim());
            dataModel.setReasonForService(reasonText.getText().toString().trim());
            dataModel.setServiceOrderType(lServiceOrderType);
            dataModel.setProfileStoreID(profileStoreID);
            // Validation already requires userCountry, so the fallback runs only when the prefix
            // text is empty and reuses whatever country setDefaultCountry leaves.
            if (countryCode.getText().toString().trim().length() > 0 && userCountry != null) {
                dataModel.setIsocountrycode(userCountry.getmIsoCountryCode());
            } else {
                setDefaultCountry(false);
                dataModel.setIsocountrycode(userCountry.getmIsoCountryCode());
            }
            UIUtil.showProgressDialog(context, "", "", true, null);
            String uniqueContactID = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
            // Kept in refId and exposed through getRefId; unlike the fetch request, it has no
            // order id because it creates a new order.
            refId = new ReferenceId("id.maintenanceview", new ReferenceId(uniqueContactID, new ReferenceId("uniqueRegisteredId", null)));
            Util.commonFunctionToCreateTEORequestObject(context, refId, "/VehicleRepairAndServiceOrder", "filter.maintenanceview", null, null, dataModel);
        }
    }

    /**
     * Runs before any data is read in updateDataOnServer, because it stores the NDD-processed
     * number in the number field as a side effect. The raw mobile text must be 8 to 19 characters
     * after trimming: a 10-character entry passes, a 20-character one does not. Without a
     * resolved userCountry the number is rejected, since its NDD array and minimum length are
     * needed. The mobile number is checked first and the other fields only after it passes.
     */
    boolean validationChecks() {
        String mobileNumber = mobileText.getText().toString().trim();
        boolean isGoodForMobileNumber = false;
        String numberAfterNDD = null;
        if (mobileNumber.length() > 0) {
            if ((8 <= mobileNumber.length()) && (20 > mobileNumber.length()) && userCountry != null) {
                //Length is acceptable; now apply the country's NDD rules and minimum length
                numberAfterNDD = (CommonFunctions.validateNDD(mobileNumber, userCountry.getNDDArray()));
                // The stored minimum length is a string and is parsed here; for example, a minimum
                // of "9" rejects an NDD result of 8 characters.
                if (numberAfterNDD != null && numberAfterNDD.length() >= Integer.valueOf(userCountry.getmMinimumLength())) {
                    isGoodForMobileNumber = true;
                }
            }
            // An NDD result that contains the text "null" is rejected as well, so such text is
            // never stored in number.
            if (isGoodForMobileNumber == false || numberAfterNDD == null || numberAfterNDD.contains("null")) {
                UIUtil.showToast(context, R.string.enterInvalidNumber);
            } else {
                number = numberAfterNDD;
                // This variant requires a valid e-mail, licence plate and reason; fields are
                // checked in that order and only the first failure is reported.
                if (AppBasedFunctions.isBluekensApp()) {
                    if (emailText.getText().toString().trim().length() <= 0) {
                        UIUtil.showToast(context, R.string.invalidEmailAddress);
                        return false;
                    }
                    if (NumberUtil.isValidEmailAddress(emailText.getText().toString().trim()) == false) {
                        UIUtil.showToast(context, R.string.invalidEmailAddress);
                        return false;
                    }
                    if (licenseText.getText().toString().trim().length() <= 0) {
                        UIUtil.showToast(context, R.string.license_empty_error);
                        return false;
                    }
                    if (reasonText.getText().toString().trim().length() <= 0) {
                        UIUtil.showToast(context, R.string.reason_empty_error);
                        return false;
                    }
                    return true;
                } else {
                    // In the other variants e-mail is optional, but any text entered in it must be
                    // a valid address.
                    if (emailText.getText().toString().trim().length() > 0) {
                        if (NumberUtil.isValidEmailAddress(emailText.getText().toString().trim()) == false) {
                            UIUtil.showToast(context, R.string.invalidEmailAddress);
                            return false;
                        }
                    }
                    return true;
                }

            }
        } else {
            // An empty mobile field is reported with its own message, separate from the
            // invalid-number message.
            UIUtil.showToast(context, R.string.mobilenumber_error);

        }
        return false;
    }
}
