/*
 * Shows a form for creating or editing a user-defined loyalty card, sends it to the server as an
 * XML request, and stores the server's answer in the local content provider. onCreate registers a
 * broadcast receiver, reads the card and mode from the intent or saved state, binds the views,
 * then fills them from the card when editing. Saving goes through a yes/no/cancel dialog, then
 * validation, then updateDataToServer, which copies the form into cItem and starts the request.
 * The reply arrives as a local broadcast whose action matches the filter name used for the
 * request; on success insertcardTODB stores the card and closes the screen. Start and expiry dates
 * live in six int fields with 1-based months, shared by the picker listeners, setData and the
 * request builder.
 */
package selnevik.vms.ui.teo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.constants.VMSConstants;
import selnevik.vms.customviews.MyDatePickerDialog;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.LoyaltyCardItem;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.structs.StringClass;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.BMPUtil;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.ReferenceIdUtil;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import targeteveryone.teo.R;

public class AddCustomLoyaltyCard extends BaseActivity {
    EditText storename, cardtitle, cardtype, firstname, lastname, membershipid;
    TextView startdate, expirydate;
    ImageView thumbnail;
    Button saveButton;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a gallery pick
     * from a camera capture.
     */
    private final int PICK_IMAGE = 1959;
    private final int TAKE_PICTURE = 1958;
    boolean isEditMode = false;
    /**
     * Card being edited or built; null for a new card until updateDataToServer creates one, and
     * later given the server's id, image and barcode in insertcardTODB.
     */
    LoyaltyCardItem cItem = null;
    /**
     * Image source for the card: a server URL in edit mode, or a local file path after a gallery
     * pick or camera capture; an empty string means no image chosen.
     */
    String tempImageMain = "";
    /**
     * Index 0 is filler so a 1-based month number indexes its short name directly, e.g. month 3
     * gives "Mar".
     */
    String[] months = new String[]{"temp", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
            "Dec"};
    /**
     * Month values are 1 to 12 once set; 0 in all three means no date has been chosen, which is
     * also the value after the start date changes and clears the expiry.
     */
    private int yearStart, monthStart, dayStart, yearEnd, monthEnd, dayEnd;
    MyDatePickerDialog dateDialog = null;
    private String TAG = AddCustomLoyaltyCard.class.getSimpleName();
    /**
     * Held so registerDataReceiver registers only once and onDestroy can unregister the same
     * instance.
     */
    private ResultReceiver mReceiver = null;
    /**
     * Current confirmation dialog, kept so a repeated save or back press dismisses the old one
     * before showing a new one.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: the intent and saved state must set isEditMode before
        // initialiseView picks the header text, and cItem must be loaded before setData fills the
        // fields.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_custom_loyalty_card);
        GAAnalytics.addPageViewToGA(this, "Add Custom Card");
        registerDataReceiver();
        getDataFromIntent();
        retriveSavedActivityInstance(savedInstanceState);
        initialiseView();
        setData();
    }

    /**
     * Binds the form views, adapts labels and fonts to app-level flags, and attaches the listeners
     * that drive editing, image choice, date picking and saving.
     */
    void initialiseView() {
        storename = (EditText) findViewById(R.id.storename);
        cardtitle = (EditText) findViewById(R.id.cardtitle);
        cardtype = (EditText) findViewById(R.id.cardtype);
        firstname = (EditText) findViewById(R.id.firstname);
        lastname = (EditText) findViewById(R.id.lastname);
        membershipid = (EditText) findViewById(R.id.membershipid);
        startdate = (TextView) findViewById(R.id.startdate);
        expirydate = (TextView) findViewById(R.id.expirydate);
        saveButton = (Button) findViewById(R.id.buttonupdate);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        // In edit mode the header and button switch to update wording; otherwise the layout's
        // default add wording stays.
        if (isEditMode) {
            TextView title1 = (TextView) findViewById(targeteveryone.girmer.R.id.header_title);
            title1.setText(R.string.edit_custom_card);
            saveButton.setText(R.string.update);
        }

        if (AppBasedFunctions.isOddenTypeApp()) {
            storename.setHint(R.string.issuer);
            cardtitle.setHint(R.string.cardname);
        }

        if (AppBasedFunctions.isToApplyCustomFont()) {
            TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) findViewById(targeteveryone.girmer.R.id.header_title), saveButton);
            TypeFaceSettings.INSTANCE.setTypeface(storename, null);
            TypeFaceSettings.INSTANCE.setTypeface(cardtitle, null);
            TypeFaceSettings.INSTANCE.setTypeface(cardtype, null);
            TypeFaceSettings.INSTANCE.setTypeface(firstname, null);
            TypeFaceSettings.INSTANCE.setTypeface(lastname, null);
            TypeFaceSettings.INSTANCE.setTypeface(membershipid, null);
            TypeFaceSettings.INSTANCE.setTypeface(startdate, null);
            TypeFaceSettings.INSTANCE.setTypeface(expirydate, null);
        }
        if (AppBasedFunctions.isLineSeparaterVisibleUnderTopBar()) {
            View view = findViewById(targeteveryone.girmer.R.id.line_view);
            view.setVisibility(View.VISIBLE);
        }

        // Each name field is capitalised when focus moves into or out of it, because the listener
        // ignores hasFocus.
        storename.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                storename.setText(upperCase(storename.getText().toString()));
            }
        });

        cardtitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                cardtitle.setText(upperCase(cardtitle.getText().toString()));
            }
        });

        cardtype.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                cardtype.setText(upperCase(cardtype.getText().toString()));
            }
        });

        firstname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                firstname.setText(upperCase(firstname.getText().toString()));
            }
        });

        lastname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                lastname.setText(upperCase(lastname.getText().toString()));
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConfirmationDialog();
            }
        });

        thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCustomDialog();
            }
        });

        startdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDateDialog(true);
            }
        });

        expirydate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An expiry date cannot be picked before a start date, since the expiry picker
                // uses the start date as its minimum.
                if (startdate.getText().toString().trim().length() <= 0) {
                    UIUtil.showToast(AddCustomLoyaltyCard.this, R.string.select_start_date);
                } else {
                    showDateDialog(false);
                }
            }
        });

    }

    /**
     * Capitalises only the first character and leaves the rest as typed, e.g. "acme store" becomes
     * "Acme store"; an empty string is returned unchanged.
     */
    String upperCase(String str) {
        String strReturn = str;
        if (strReturn.length() > 0) {
            try {
                strReturn = Character.toUpperCase(strReturn.charAt(0)) + strReturn.substring(1);
            } catch (Exception e) {
            }
        }
        return strReturn;
    }

    /**
     * Fills the form from cItem only when editing; a new card keeps the empty layout.
     */
    void setData() {
        if (isEditMode && cItem != null) {
            storename.setText(cItem.getStoreName());
            cardtitle.setText(cItem.getTitle());
            firstname.setText(cItem.getFirstName().getValue());
            lastname.setText(cItem.getLastName().getValue());
            membershipid.setText(cItem.getMembershipID().getValue());
            cardtype.setText(cItem.getType().getValue());
            // Stored dates are day/month/year with a numeric month; they are parsed into the start
            // fields and shown with the month name, e.g. a middle part of 3 shows "Mar".
            getDateValuesfromString(cItem.getStartDate().getValue().trim(), true);
            // A date that failed to parse or holds zeros shows as blank instead of a broken label.
            if (dayStart > 0 && yearStart > 0 && monthStart > 0) {
                startdate.setText(dayStart + "/" + months[monthStart] + "/" + yearStart + " ");
            } else {
                startdate.setText("");
            }
            getDateValuesfromString(cItem.getEndDate().getValue().trim(), false);
            if (dayEnd > 0 && yearEnd > 0 && monthEnd > 0) {
                expirydate.setText(dayEnd + "/" + months[monthEnd] + "/" + yearEnd + " ");
            } else {
                expirydate.setText("");
            }

            // A non-blank image URL is loaded with Picasso and also kept in tempImageMain, so
            // saving without choosing a new image sends the same URL back.
            if (cItem.getImageUrl() != null && cItem.getImageUrl().trim().length() > 0) {
                Picasso.with(this)
                        .load(cItem
                                .getImageUrl())
                        .placeholder(R.drawable.loading120)
                        .error(R.drawable.lc_default_icon).into(thumbnail);
                tempImageMain = cItem.getImageUrl();
            } else {
                thumbnail
                        .setImageResource(R.drawable.lc_default_icon);
            }
        }
    }

    // escapes user entered text before it is placed inside the request XML
    private String escapeXml(String value) {
        // Null passes through unchanged; other text has XML-special characters such as <, > and &
        // replaced with entities so it cannot break the request markup.
        if (value == null) {
            return null;
        }
        return TextUtils.htmlEncode(value);
    }

    /**
     * Runs only when validation passes: copies the form into cItem, shows a progress dialog, and
     * builds and sends the insert or update request; the progress dialog is closed by
     * ResultReceiver when the reply arrives.
     */
    void updateDataToServer() {

        if (validationCheck()) {
            if (cItem == null) {
                cItem = new LoyaltyCardItem();
            }
            // The card is marked as custom and every optional field is marked active, including
            // empty first or last names.
            cItem.setType_custom_or_server(0);
            // A new card is sent with id 0; an edited card keeps the id it arrived with.
            cItem.setCardId(isEditMode ? cItem.getCardId() : 0);
            cItem.setStoreName(storename.getText().toString().trim());
            cItem.setTitle(cardtitle.getText().toString().trim());

            cItem.getType().setValue(cardtype.getText().toString().trim());
            cItem.getType().setIsActive(1);

            cItem.getFirstName().setValue(firstname.getText().toString()
                    .trim());
            cItem.getFirstName().setIsActive(1);
            cItem.getLastName().setValue(lastname.getText().toString().trim());
            cItem.getLastName().setIsActive(1);
            // Dates are sent as numeric day/month/year from the int fields; with no start or
            // expiry date picked, the fields are 0 and the value is "0/0/0".
            cItem.getStartDate().setValue(
                    dayStart + "/" + monthStart + "/" + yearStart);
            cItem.getStartDate().setIsActive(1);
            cItem.getEndDate().setValue(dayEnd + "/" + monthEnd + "/" + yearEnd);
            cItem.getEndDate().setIsActive(1);
            cItem.getMembershipID().setValue(membershipid.getText().toString().trim());
            cItem.getMembershipID().setIsActive(1);

            // A blank description is replaced by the default card description string before
            // sending.
            if (cItem.getDesc() == null || cItem.getDesc().trim().length() <= 0) {
                cItem.setDesc(getString(R.string.carddesc));
            }
            cItem.setImageUrl(tempImageMain);

            UIUtil.showProgressDialog(this, "", "", true, null);
            String authContactID = PreferenceUtility.getUniqueContactID(this, "prefuniqueauthid");
            StringBuilder xmlBuilder = new StringBuilder();
            String actionID = "";
            String endPoint = "";
            String filterName = "";
            // The action id, endpoint and filter name are chosen together; the filter name is one
            // of the actions registered in registerDataReceiver, which is how the reply is routed
            // back to this screen.
            if (isEditMode) {
                actionID = "id.updatelccustomcard";
                endPoint = "/UpdateCustomCard";
                filterName = "filter.updatelccustomcard";
            } else {
                actionID = "id.addlccustomcard";
                endPoint = "/InsertCustomCard";
                filterName = "filter.addlccustomcard";
            }
            // The user auth token is reloaded from preferences only when this app type fetches it
            // from the server and the static value is still blank.
            if (AppBasedFunctions.isFetchUserAuthFromServer()) {
                if (VMSConstants.TEO_USER_AUTHENTICATION_TOKEN.trim().length() <= 0) {
                    VMSConstants.TEO_USER_AUTHENTICATION_TOKEN = PreferenceUtility.getPrefsForTOApp(this, "UserAuthTokenKey");
                }
            }

            // Builds a chain of ReferenceId links, each holding one value and the next link, from
            // the action id through the image, a metadata label and the contact id to a final key;
            // the contact id for the XML is then looked up from that chain by that key.
            ReferenceId ref = new ReferenceId(actionID, new ReferenceId(tempImageMain, new ReferenceId("thumbnailmetadata", new ReferenceId(authContactID, new ReferenceId("uniqueRegisteredId", null)))));
            String contactId = ReferenceIdUtil.getIdFromRef(ref, "uniqueRegisteredId");
            // Envelope holding service, user and app credentials, followed by one Card element;
            // user-typed text goes through escapeXml while ids and numeric dates are inserted as
            // they are.
            xmlBuilder.append("<Result>").append("<ServiceAuthToken>" + VMSConstants.ACCOUNT_ID + "</ServiceAuthToken>")
                    .append("<UserAuthToken>" + VMSConstants.TEO_USER_AUTHENTICATION_TOKEN + "</UserAuthToken>")
                    .append("<AppId>" + VMSConstants.TEO_APPLICATION_ID + "</AppId>");

            xmlBuilder.append("<CardXml>")
                    .append("<Card>")
                    .append("<CardId>" + cItem.getCardId() + "</CardId>")
                    .append("<ContactId>" + contactId + "</ContactId>")
                    .append("<StoreName>" + escapeXml(cItem.getStoreName()) + "</StoreName>")
                    .append("<CardTitle>" + escapeXml(cItem.getTitle()) + "</CardTitle>")
                    .append("<CardDescription>" + escapeXml(cItem.getDesc()) + "</CardDescription>")
                    .append("<CardType>" + escapeXml(cItem.getType().getValue()) + "</CardType>")
                    .append("<FirstName>" + escapeXml(cItem.getFirstName().getValue()) + "</FirstName>")
                    .append("<LastName>" + escapeXml(cItem.getLastName().getValue()) + "</LastName>")
                    .append("<StartDate>" + cItem.getStartDate().getValue() + "</StartDate>")
                    .append("<ExpiryDate>" + cItem.getEndDate().getValue() + "</ExpiryDate>")
                    .append("<MembershipId>" + escapeXml(cItem.getMembershipID().getValue()) + "</MembershipId>")
                    .append("</Card>")
                    .append("</CardXml>")
                    .append("</Result>");

            Util.commonFunctionToCreateTEORequest(this, ref, endPoint, filterName, null, xmlBuilder.toString());
        }
    }

    /**
     * Store name, card title, card type and membership id are required after trimming; names and
     * dates are optional. One toast covers any missing field.
     */
    boolean validationCheck() {

        if (storename.getText().toString().trim().length() <= 0
                || cardtitle.getText().toString().trim().length() <= 0
                || cardtype.getText().toString().trim().length() <= 0
                || membershipid.getText().toString().trim().length() <= 0) {
            UIUtil.showToast(this, R.string.error_fields);
            return false;
        }
        return true;
    }

    /**
     * In edit mode this is always true, so leaving an edit always asks for confirmation; for a new
     * card any typed field, chosen date or chosen image counts.
     */
    boolean ifAnythingToSave() {
        if (isEditMode
                || (storename.getText().toString().trim().length() > 0
                || cardtitle.getText().toString().trim().length() > 0
                || cardtype.getText().toString().trim().length() > 0
                || membershipid.getText().toString().trim().length() > 0
                || firstname.getText().toString().trim().length() > 0
                || lastname.getText().toString().trim().length() > 0
                || startdate.getText().toString().trim().length() > 0
                || expirydate.getText().toString().trim().length() > 0
                || (tempImageMain != null && tempImageMain.length() > 0))) {
            return true;
        }
        return false;
    }

    /**
     * Offers camera capture or gallery pick in a dialog that only the back key or a choice can
     * close.
     */
    public void showCustomDialog() {
        final Dialog customDialog = new Dialog(this);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.list_custom_alert);

        View dialog = customDialog.findViewById(R.id.dialog);
        TextView alertTitle = (TextView) dialog.findViewById(R.id.alert_title);
        if (AppBasedFunctions.isToApplyCustomFont()) {
            TypeFaceSettings.INSTANCE.setTypeface(alertTitle, null);
        }
        alertTitle.setText(R.string.profileimagechange);

        String[] listItems = new String[]{getString(R.string.vmsOptionMenuTakePicture),
                getString(R.string.vmsOptionMenuTakeExistingPicture)};
        ListView listView = (ListView) customDialog.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(this,
                R.layout.alert_list_item, com.facebook.R.id.text, listItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                customDialog.dismiss();
                // Neither source is started when external storage is not usable; the camera result
                // is written to a file path.
                if (!FileDirHandlingUtil.isSDCardUseable()) {
                    UIUtil.showToast(AddCustomLoyaltyCard.this,
                            R.string.sdcardError, Toast.LENGTH_LONG);
                } else {
                    switch (position) {
                        // Position 0 is the first list item, taking a picture; position 1 picks an
                        // existing image of any image type.
                        case 0:

                            Intent imageChooser = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(imageChooser, TAKE_PICTURE);

                            break;
                        case 1:

                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                            intent.setType("image/*");

                            startActivityForResult(intent, PICK_IMAGE);

                            break;
                    }
                }
            }
        });

        customDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialog.dismiss();
                }
                // Returning false lets the dialog still handle the key after it has been dismissed
                // here.
                return false;
            }
        });

        customDialog.show();
    }

    /**
     * Resolves a content URI to a file path through the media DATA column; returns null when the
     * query finds no row or anything throws, with the error logged.
     */
    public String getPath(Uri uri) {
        String path = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
        } catch (Throwable e) {
            LogUploader.addLog(TAG, e);
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This will be called if we return from the image selection.
        if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        tempImageMain = getPath(uri);
                        if (tempImageMain != null) {
                            setThumbnail();
                        }
                    }
                }
            }
        } else if (requestCode == TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.getExtras() != null) {
                    // Without an output URI the camera app returns a small bitmap under the "data"
                    // extra; it is saved as a JPEG at full quality.
                    Bitmap photo = (Bitmap) intent.getExtras().get("data");
                    if (photo != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100,
                                bytes);
                        File imageFile = new File(
                                VMSConstants.profile_pic_Temp_name);
                        // The fixed temp file is deleted and recreated so an earlier capture never
                        // mixes with the new bytes.
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        try {
                            imageFile.createNewFile();
                            // tempImageMain points at the file before it is written, so a write
                            // failure leaves the path set but the preview unchanged.
                            tempImageMain = imageFile.getAbsolutePath();
                            FileOutputStream fo = new FileOutputStream(imageFile);
                            try {
                                fo.write(bytes.toByteArray());
                            } finally {
                                // remember close de FileOutput
                                fo.close();
                            }
                            bytes.close();
                            setThumbnail();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        UIUtil.showToast(this, R.string.pick_picture_error, Toast.LENGTH_SHORT);
                    }
                } else {
                    UIUtil.showToast(this, R.string.pick_picture_error, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Decodes the image at tempImageMain for the preview, falling back to the default icon when
     * decoding gives null; errors are printed and the old preview stays.
     */
    void setThumbnail() {
        try {
            Bitmap bimap = BMPUtil.getBitmapFromPath(this, tempImageMain, 2);
            if (bimap != null) {
                thumbnail.setImageBitmap(bimap);
            } else {
                thumbnail
                        .setImageResource(R.drawable.lc_default_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUploader.addLog(TAG, "onStart() :");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles three local broadcast actions: a close request, and the replies to update and insert
     * requests sent by updateDataToServer.
     */
    class ResultReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // This action closes the screen with no further checks.
                if (intent.getAction().equalsIgnoreCase("filter.killYourselfNow")) {
                    finishScreen();
                } else {
                    Bundle resultBundle = intent.getExtras();
                    if (resultBundle != null) {
                        // Replies carry their parsed result under "resultMetaData"; a reply
                        // without it is ignored, leaving the progress dialog open.
                        VMSCParsedResponse metaData = (VMSCParsedResponse) resultBundle
                                .getParcelable("resultMetaData");
                        if (metaData != null) {
                            if (intent.getAction().equalsIgnoreCase("filter.updatelccustomcard")) {
                                UIUtil.cancelProgressDialog(AddCustomLoyaltyCard.this);
                                // Success needs both a SUCCESS response code and NO_ERROR from the
                                // network layer; any other mix is passed to the shared
                                // error-dialog handling.
                                if ((VMSCResponseStatus.SUCCESS == metaData.getResponseCode()) && (NetworkStatus.NO_ERROR == metaData.getErrorCode())) {
                                    // A successful reply with null data shows nothing further and
                                    // leaves the screen open.
                                    if (metaData.getData() != null) {
                                        UIUtil.showToast(AddCustomLoyaltyCard.this, R.string.customcard_updaed);
                                        StringClass result1 = (StringClass) metaData.getData();
                                        insertcardTODB(result1);
                                    }
                                } else {
                                    Util.handleErrorDialogs(AddCustomLoyaltyCard.this, metaData);
                                }
                            } else if (intent.getAction().equalsIgnoreCase("filter.addlccustomcard")) {
                                UIUtil.cancelProgressDialog(AddCustomLoyaltyCard.this);
                                if ((VMSCResponseStatus.SUCCESS == metaData.getResponseCode()) && (NetworkStatus.NO_ERROR == metaData.getErrorCode())) {
                                    if (metaData.getData() != null) {
                                        UIUtil.showToast(AddCustomLoyaltyCard.this, R.string.customcard_inserted);
                                        StringClass result2 = (StringClass) metaData.getData();
                                        insertcardTODB(result2);
                                    }
                                } else {
                                    Util.handleErrorDialogs(AddCustomLoyaltyCard.this, metaData);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the server's card id, image and barcode text into cItem, saves it through the content
     * provider, then closes the screen; a null result does nothing.
     */
    void insertcardTODB(StringClass result) {
        if (result != null) {
            // Integer.parseInt throws if the returned number is not a plain integer, before
            // anything is stored.
            cItem.setCardId(Integer.parseInt(result.getNumber()));
            cItem.setImageUrl(result.getImage());
            cItem.getBarcode().setValue(result.getText());
            cItem.getBarcode().setIsActive(1);
            ContentProviderManager.insertCustomLoyaltyCard(this, cItem);
            finishScreen();
        }
    }

    /**
     * Passing 0 for both animations closes the screen without a transition.
     */
    void finishScreen() {
        finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Shows the loading dialog only if no progress dialog is already visible, so two never stack.
     */
    private void showLoadingProgressBox() {
        if (!UIUtil.isProgressDialogVisible()) {
            UIUtil.showProgressDialog(this, "", getString(R.string.list_loading), true, null);
        }
    }

    /**
     * Reads the card to edit and the edit flag from the intent; a missing flag means add mode.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            cItem = intent.getParcelableExtra("loyaltycardlistItem");
            isEditMode = intent.getBooleanExtra("lc_card_editmode", false);
        }
    }

    /**
     * DatePicker months are 0-based, so 1 is added: picker month 2 becomes monthStart 3 and shows
     * "Mar".
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerStart = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            yearStart = selectedYear;
            monthStart = selectedMonth + 1;
            dayStart = selectedDay;
            startdate.setText(dayStart + "/" + months[monthStart] + "/"
                    + yearStart + " ");
            // Changing the start date clears the expiry, so a new expiry must be picked against
            // the new minimum.
            expirydate.setText("");
            dayEnd = monthEnd = yearEnd = 0;
        }
    };

    /**
     * Stores the picked expiry date 1-based like the start date; the picker's minimum keeps it on
     * or after the start.
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerEnd = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            yearEnd = selectedYear;
            monthEnd = selectedMonth + 1;
            dayEnd = selectedDay;
            expirydate.setText(dayEnd + "/" + months[monthEnd] + "/" + yearEnd
                    + " ");
        }
    };

    /**
     * Opens a picker seeded with the stored date, or today when the stored fields are out of
     * range, e.g. yearEnd 0 after the start date was changed.
     */
    void showDateDialog(boolean isStartDate) {
        Calendar.getInstance();
        if (isStartDate) {
            if (yearStart <= 0 || monthStart < 0 || monthStart > 12
                    || dayStart < 0 || dayStart > 31) {
                getDateValuesfromString("", isStartDate);
            }
        } else {
            if (yearEnd <= 0 || monthEnd < 0 || monthEnd > 12 || dayEnd < 0
                    || dayEnd > 31) {
                getDateValuesfromString("", isStartDate);
            }
        }
        // Any picker still showing is closed first so only one is open at a time.
        if (dateDialog != null && dateDialog.isShowing()) {
            dateDialog.dismiss();
        }
        if (isStartDate) {
            // Month is converted back to 0-based for the dialog, e.g. monthStart 3 opens on index
            // 2.
            dateDialog = new MyDatePickerDialog(this, datePickerListenerStart, yearStart, monthStart - 1, dayStart);
            dateDialog.setIsToConsiderMaxDate(false);
        } else {
            dateDialog = new MyDatePickerDialog(this, datePickerListenerEnd, yearEnd, monthEnd - 1, dayEnd);
            // The expiry picker cannot go earlier than the chosen start date.
            dateDialog.setMinDate(yearStart, monthStart - 1, dayStart);
            dateDialog.setIsToConsiderMaxDate(false);
        }
        dateDialog.show();
    }

    /**
     * Sets the start or end fields from a day/month/year string: part 0 is the day, part 1 the
     * month and part 2 the year. An empty string sets today with a 1-based month. A string with
     * fewer than three parts or a non-number throws, the message is logged, and the fields keep
     * whatever was already assigned.
     */
    void getDateValuesfromString(String date, boolean isStartDate) {
        try {
            if (isStartDate) {
                if (date.equalsIgnoreCase("")) {
                    Calendar cal = Calendar.getInstance();
                    yearStart = cal.get(Calendar.YEAR);
                    monthStart = cal.get(Calendar.MONTH) + 1;
                    dayStart = cal.get(Calendar.DAY_OF_MONTH);
                } else {
                    String values[] = date.split("/");
                    yearStart = Integer.parseInt(values[2].trim());
                    monthStart = Integer.parseInt(values[1].trim());
                    dayStart = Integer.parseInt(values[0].trim());
                }
            } else {
                if (date.equalsIgnoreCase("")) {
                    Calendar cal = Calendar.getInstance();
                    yearEnd = cal.get(Calendar.YEAR);
                    monthEnd = cal.get(Calendar.MONTH) + 1;
                    dayEnd = cal.get(Calendar.DAY_OF_MONTH);
                } else {
                    String values[] = date.split("/");
                    yearEnd = Integer.parseInt(values[2].trim());
                    monthEnd = Integer.parseInt(values[1].trim());
                    dayEnd = Integer.parseInt(values[0].trim());
                }
            }
        } catch (Exception e) {

            LogUploader.addLog(TAG, e.getMessage());
        }
    }

    // to assign data to activity after screen got changed
    private void retriveSavedActivityInstance(Bundle savedInstanceState) {
        // Saved state fills cItem only when the intent gave none, but the edit flag from saved
        // state always replaces the intent's.
        if (savedInstanceState != null) {
            if (cItem == null) {
                cItem = savedInstanceState.getParcelable("loyaltycardlistItem");
            }
            isEditMode = savedInstanceState.getBoolean("lc_card_editmode", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the card and edit flag are saved; the text fields restore through their own view
        // state.
        outState.putParcelable("loyaltycardlistItem", cItem);
        outState.putBoolean("lc_card_editmode", isEditMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Listens through the app's local broadcast helper for the close action and both reply
     * actions.
     */
    private void registerDataReceiver() {
        if (mReceiver == null) {
            mReceiver = new ResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("filter.killYourselfNow");
            filter.addAction("filter.updatelccustomcard");
            filter.addAction("filter.addlccustomcard");
            UtilityFuncsKt.registerLocalBroadcast(this, mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends reply delivery; clearing the field keeps registerDataReceiver's
        // guard consistent.
        UtilityFuncsKt.unregisterLocalBroadcast(this, mReceiver);
        mReceiver = null;
        UIUtil.cancelAllVisibleDialogs(this);
    }

    /**
     * With nothing to save the screen closes at once; otherwise Yes sends the card, No discards
     * and closes, and Cancel only closes the dialog.
     */
    void setConfirmationDialog() {
        if (!ifAnythingToSave()) {
            finishScreen();
            return;
        }

        dialog = UIUtil.dismissDialog(dialog);

        dialog = UIUtil.showTeoAlertWindow(AddCustomLoyaltyCard.this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.alert_title))
                .setText(isEditMode ? R.string.cardupdateconfirm : R.string.cardsaveconfirm);
        ((Button) dialog.findViewById(R.id.btn_yes)).setText(R.string.yes);
        ((Button) dialog.findViewById(R.id.btn_no)).setText(R.string.no);
        ((Button) dialog.findViewById(R.id.btn_cancel)).setText(R.string.buttonCancel);
        ((Button) dialog.findViewById(R.id.btn_cancel)).setVisibility(View.VISIBLE);
        ((Button) dialog.findViewById(R.id.btn_no)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finishScreen();
            }
        });
        ((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // If validation fails a toast is shown and the screen stays open with the dialog
                // gone.
                updateDataToServer();

            }
        });

        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation instead of closing directly, so unsaved input is not lost
        // without a prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setConfirmationDialog();
            // prevents calling super's implementation of onKeyDown(), which would
            // finish the activity
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a fixed action string, which is not among the three actions registered in
     * registerDataReceiver.
     */
    public String getThumbFilter() {
        return "filter.campaignthumdownload";
    }

}
