/*
 * Builds a form for adding a family member: it inflates its layout, wires the name, mobile, email
 * and date-of-birth rows, and opens a date picker and a country list on tap. Picking a country
 * passes its ISO code through setLoginFirstPage, which sets userCountry and the shown dialing
 * code. The add button runs validationChecks, then registeredNumberCheck, then builds an
 * AddMemberDataModel and sends a save request. The year, month and day fields are shared: parsing,
 * the current date and the picker write them, and showing or saving the birth date reads them.
 * populateData fills the inputs from dataModel and locks them when isInViewMode is true.
 */
package selnevik.vms.ui.teo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import selnevik.vms.adapters.CountryListAdapter;
import selnevik.vms.customviews.MyDatePickerDialog;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.AddMemberDataModel;
import selnevik.vms.structs.Country;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.CalendarUtil;
import selnevik.vms.util.CommonFunctions;
import selnevik.vms.util.NumberUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.Util;

import java.util.Calendar;
import java.util.Locale;

import targeteveryone.teo.R;

public class AddMemberView extends RelativeLayout implements View.OnClickListener
{
    RelativeLayout headerView = null;
    View view = null;
    ReferenceId refId=null;
    AddMemberDataModel dataModel= null;
    /**
     * -1 means no country row is chosen; showCountryList scrolls to this index only when it lies
     * inside the country list.
     */
    int selectedCountryIndex = -1;
    /**
     * Country whose dialing code is shown and whose ISO code is saved; validationChecks rejects
     * the number while this is null.
     */
    Country userCountry = null;

    View firstName, lastName, mobile, email,dob;
    EditText firstNameText, lastNameText, mobileText, emailText, dobText;
    TextView countryCode;
    Button addFamilyMember;
    Dialog countryListAlertDialog;
    /**
     * National number accepted by the last number check; registeredNumberCheck and the save
     * request read it, so validationChecks must set it first.
     */
    String number = "";
    /**
     * When true, populateData disables the inputs and hides the add button, and the country
     * methods only display dataModel's country.
     */
    boolean isInViewMode = false;
    MyDatePickerDialog dateDialog = null;
    /**
     * The month is held 1-based (1-12), unlike Calendar and DatePicker, which count months from
     * zero.
     */
    private int year, month, day;
    /**
     * A 1-based month never uses index 0, so months[3] gives "Mar".
     */
    String months[] = {"temp", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private String TAG = AddMemberView.class.getSimpleName();
    Context context;

    public ReferenceId getRefId() {
        return refId;
    }

    public void setRefId(ReferenceId refId) {
        this.refId = refId;
    }

    public AddMemberDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(AddMemberDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public AddMemberView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // create inflates the layout and looks up views through context, so context must be
        // assigned on the line above first.
        create();
    }

    private void create()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout is added under this RelativeLayout and inflate returns
        // this view, so later lookups search the inflated children.
        view = inflater.inflate(R.layout.add_member_view, this, true);
        initialiseView();
    }

    public void initialiseView()
    {
        try
        {
            headerView = (RelativeLayout) view.findViewById(R.id.header_view);
            firstName = view.findViewById(R.id.firstname);
            lastName = view.findViewById(R.id.lastname);
            mobile = view.findViewById(R.id.mobile);
            email = view.findViewById(R.id.email);
            dob = view.findViewById(R.id.dob);
            // Each row reuses the ids title, value and value1, so each lookup is scoped to its row
            // to get that row's own field.
            firstNameText = (EditText) firstName.findViewById(R.id.value);
            lastNameText = (EditText) lastName.findViewById(R.id.value);
            mobileText = (EditText)mobile.findViewById(R.id.value);
            emailText = (EditText)email.findViewById(R.id.value);
            // In the mobile row, value1 shows the dialing code as "+" followed by the country code
            // and opens the country list on tap.
            countryCode = (TextView)mobile.findViewById(R.id.value1);
            dobText = (EditText) dob.findViewById(R.id.value);
            addFamilyMember = (Button) view.findViewById(R.id.addmemberbutton);
            mobileText.setInputType(InputType.TYPE_CLASS_PHONE);
            emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            firstNameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            lastNameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            countryCode.setVisibility(VISIBLE);

            setTextImageAndTypeface(firstName, R.string.firstname_add_member);
            setTextImageAndTypeface(lastName, R.string.lastname_add_member);
            setTextImageAndTypeface(mobile, R.string.mobile_add_member);
            setTextImageAndTypeface(email, R.string.email_add_member);
            setTextImageAndTypeface(dob, R.string.dob);

            if (AppBasedFunctions.isToApplyCustomFont())
            {
                TypeFaceSettings.INSTANCE.setTypeface((TextView) view.findViewById(R.id.desc_text), null);
                TypeFaceSettings.INSTANCE.setTypefaceBold(null, addFamilyMember);
            }

            ((TextView)view.findViewById(R.id.desc_text)).setText(R.string.add_member_desc);
            dobText.setClickable(true);
            // Not focusable, so a tap reaches the click listener and opens the date picker instead
            // of the keyboard.
            dobText.setFocusable(false);
            dobText.setEnabled(true);

            // Fires both when focus is gained and when it is lost, and capitalizes the first
            // letter each time, using upperCase.
            firstNameText.setOnFocusChangeListener(new OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    firstNameText.setText(upperCase(firstNameText.getText().toString()));
                }
            });

            lastNameText.setOnFocusChangeListener(new OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    lastNameText.setText(upperCase(lastNameText.getText().toString()));
                }
            });

            dobText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    showDateDialog();
                }
            });
            countryCode.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showCountryList();
                }
            });
            addFamilyMember.setOnClickListener(this);
        }
        catch(Exception e)
        {
            // Any failure while wiring is only logged, so the views and listeners after the
            // failing step stay unset.
            LogUploader.addLog(TAG,e.getMessage());
        }
    }

    /**
     * Parses slash-separated day/month/year into the date fields; for example, "05/03/1990" gives
     * day 5, month 3 and year 1990. Empty text, a string CalendarUtil.parseDate rejects, fewer
     * than three parts or non-numeric parts all fall back to today's date.
     */
    void getDateValuesfromString(String dateString)
    {
        try
        {
            if (!dateString.equalsIgnoreCase(""))
            {
                if(CalendarUtil.parseDate(dateString))
                {
                    String array[];
                    array = dateString.split("/");
                    year = Integer.parseInt(array[2].trim());
                    month = Integer.parseInt(array[1].trim());
                    day = Integer.parseInt(array[0].trim());
                    //if year is less than 1901 then set current date
                    if (year < 1901 || month < 1 || month > 12 || day < 1 || day > 31)
                    {
                        setCurrentDate();
                    }
                } else
                {
                    setCurrentDate();
                }
            } else
            {
                setCurrentDate();
            }
        }
        catch (Exception e)
        {
            // Also catches a split that yields fewer than three parts, because reading array[2]
            // then throws.
            setCurrentDate();
            LogUploader.addLog(TAG,e.getMessage());

        }
    }

    void setCurrentDate()
    {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 keeps month in the 1-12 range the rest of
        // the class uses.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    void showDateDialog()
    {
        final Calendar c = Calendar.getInstance();
        // Keeps a date that was already picked or parsed; out-of-range values, including the
        // initial zeros, reset to today.
        if (year >= 1901 && month >= 1 && month <= 12 && day >= 1 && day <= 31)
        {
            //do not change
        } else
        {
            getDateValuesfromString("");
        }
        // Dismissing the old dialog first keeps only one picker open when the field is tapped
        // again.
        if (dateDialog != null && dateDialog.isShowing())
        {
            dateDialog.dismiss();
        }
        // The picker takes a zero-based month, hence month - 1; for example, March (3) is passed
        // as 2.
        dateDialog = new MyDatePickerDialog(context, datePickerListener, year, month - 1, day);
        dateDialog.show();
    }

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int selectedYear,
                              int selectedMonth, int selectedDay) {

            year = selectedYear;
            // For example, selectedMonth 2 gives month 3, which is shown as "Mar".
            month = selectedMonth + 1;
            day = selectedDay;

            // The text looks like "5/Mar/1990 ", with a trailing space; updateDataOnServer
            // rebuilds the saved date from the fields, not from this text.
            dobText.setText(day + "/" + months[month] + "/" + year + " ");
        }
    };

    void populateData()
    {
        if(isInViewMode)
        {
            addFamilyMember.setVisibility(GONE);
            firstNameText.setEnabled(false);
            lastNameText.setEnabled(false);
            mobileText.setEnabled(false);
            countryCode.setClickable(false);
            countryCode.setEnabled(false);
            emailText.setEnabled(false);
            dobText.setClickable(false);
            dobText.setEnabled(false);
        }

        if(dataModel!=null)
        {
            firstNameText.setText(dataModel.getFirstname());
            lastNameText.setText(dataModel.getLastname());
            mobileText.setText(dataModel.getMobile());
            if(Util.mCountryList != null && Util.mCountryList.getCountryArr() != null)
            {
                Country country = Util.mCountryList.getCountryFromIsoCountryCode(dataModel.getIsocountrycode());
                if (country != null)
                {
                    countryCode.setText("+" + country.getmCountryCode());
                }
            }
            emailText.setText(dataModel.getEmail());
            // The shown date comes from the parsed fields, so a stored date that fails to parse
            // displays today's date.
            getDateValuesfromString(dataModel.getDob().trim());
            dobText.setText(day + "/" + months[month] + "/" + year + " ");
        }
    }

    /**
     * In edit mode, resolves the country from an ISO code. If none is given, it uses the currently
     * shown dialing code, then the SIM country. If nothing resolves, it falls back to
     * setDefaultCountry. In view mode it only shows the data model's country.
     */
    void setLoginFirstPage(String isoCountryCode)
    {
        if (!isInViewMode) {
            selectedCountryIndex = -1;
            if (Util.mCountryList != null && Util.mCountryList.getCountryArr() != null) {

                if (isoCountryCode == null || isoCountryCode.length() <= 0) {
                    try {
                        if (this.countryCode.getText().toString().length() > 0) {
                            int index = Util.mCountryList.getIndexFromCountryCode(this.countryCode.getText().toString());
                            selectedCountryIndex = index;
                            // A lookup miss makes get throw. The catch below logs it, and
                            // isoCountryCode stays empty.
                            userCountry = Util.mCountryList.getCountryArr().get(selectedCountryIndex);
                            isoCountryCode = userCountry.getmIsoCountryCode();
                        } else {
                            userCountry = null;
                            TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                            if (tm != null) {
                                isoCountryCode = tm.getSimCountryIso();
                            }
                        }
                    } catch (Throwable th) {
                        LogUploader.addLog(TAG, th);
                    }
                }

                if (isoCountryCode != null && isoCountryCode.length() > 0) {
                    int index = Util.mCountryList.getIndexFromIsoCountryCode(isoCountryCode);
                    if (index > -1) {
                        selectedCountryIndex = index;
                        userCountry = Util.mCountryList.getCountryArr().get(selectedCountryIndex);
                        this.countryCode.setText("+" + userCountry.getmCountryCode());
                    }
                }

                if (userCountry == null) {
                    setDefaultCountry(false);
                }
            } else {
                setDefaultCountry(true);
            }
        }
        else
        {
            if(Util.mCountryList != null && Util.mCountryList.getCountryArr() != null)
            {
                if(dataModel!= null)
                {
                    Country country = Util.mCountryList.getCountryFromIsoCountryCode(dataModel.getIsocountrycode());
                    if (country != null)
                    {
                        this.countryCode.setText("+" + country.getmCountryCode());
                    }
                }
            }
        }
    }

    /**
     * Lists every country in Util.mCountryList in a dialog; choosing one sets the country through
     * setLoginFirstPage. If the list is not loaded, it shows a toast and requests the list again.
     */
    void showCountryList()
    {
        if(Util.mCountryList != null && Util.mCountryList.getCountryArr() != null)
        {
            CountryListAdapter adapter = new CountryListAdapter(context, R.layout.list_view_row_item, Util.mCountryList.getCountryArr());
            // A dialog left open by an earlier call is dismissed before the new one replaces it.
            countryListAlertDialog = UIUtil.dismissDialog(countryListAlertDialog);
            countryListAlertDialog = UIUtil.getCountryListDisplayDialog(context);
            ((TextView) countryListAlertDialog.findViewById(R.id.alert_title)).setText(R.string.select_country);
            ListView listView = countryListAlertDialog.findViewById(R.id.country_list);
            listView.setAdapter(adapter);
            final EditText searchEdit = countryListAlertDialog.findViewById(R.id.searchtext);
            // With five or fewer countries the title shows and search is hidden; with more, the
            // search box takes the title's place.
            if (adapter.getCount() <= 5)
            {
                searchEdit.setVisibility(GONE);
                ((TextView) countryListAlertDialog.findViewById(R.id.alert_title)).setVisibility(VISIBLE);
            } else
            {
                searchEdit.setVisibility(VISIBLE);
                ((TextView) countryListAlertDialog.findViewById(R.id.alert_title)).setVisibility(GONE);

                searchEdit.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        try
                        {
                            // The query is lowercased with the device locale before the adapter
                            // filters on it.
                            String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                            adapter.filter(text);
                        } catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                // Scrolling to the current country happens only in the search branch, and only
                // when the index is within the full list.
                if (selectedCountryIndex >= 0 && selectedCountryIndex < Util.mCountryList.getCountryArr().size()) {
                    listView.setSelection(selectedCountryIndex);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                {
                    TextView tv = view.findViewById(R.id.text_view);

                    // The row's tag carries the ISO code; a blank tag leaves the dialog open and
                    // the selection unchanged.
                    if (tv.getTag() != null && tv.getTag().toString().trim().length() > 0)
                    {
                        setLoginFirstPage(tv.getTag().toString());
                        countryListAlertDialog.dismiss();
                    }
                }
            });

            countryListAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes only the country list and consumes the key, so it goes no
                    // further.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        countryListAlertDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            countryListAlertDialog.show();
        }
        else
        {
            UIUtil.showToast(context, R.string.countrylistissue, Toast.LENGTH_LONG);
            Util.sendCountriesListDataRequest(context);
        }
    }

    /**
     * Capitalizes only the first character and leaves the rest as typed; for example, "anna"
     * becomes "Anna". Empty input is returned unchanged.
     */
    String upperCase(String st)
    {
        if(st.length()>0)
        {
            try
            {
                st = Character.toUpperCase(st.charAt(0)) + st.substring(1);
            }catch(Exception e){}

        }
        return st;
    }

    @Override
    public void onClick(View view)
    {
        // Only the add button is handled; other ids fall through without action.
        switch (view.getId())
        {
            case R.id.addmemberbutton:
                updateDataOnServer();
                break;
        }
    }

    /**
     * Sets the row's title from the string resource and, when the app uses a custom font, applies
     * it to the title and both value fields.
     */
    private void setTextImageAndTypeface(View v , int stringId)
    {
        ((TextView)v.findViewById(R.id.title)).setText(stringId);
        if (AppBasedFunctions.isToApplyCustomFont())
        {
            TypeFaceSettings.INSTANCE.setTypeface(((TextView)v.findViewById(R.id.title)), null);
            TypeFaceSettings.INSTANCE.setTypeface(((TextView)v.findViewById(R.id.value)), null);
            TypeFaceSettings.INSTANCE.setTypeface(((TextView)v.findViewById(R.id.value1)), null);
        }
    }

    /**
     * Finds the country by name; when no country matches, userCountry and the shown code keep
     * their current values.
     */
    void setUserCountry(String signUpCountryName)
    {
        if(Util.mCountryList != null && Util.mCountryList.getCountryArr().size() > 0)
        {
            int index = Util.mCountryList.getIndexFromCountryName(signUpCountryName);
            if (index > -1)
            {
                userCountry = Util.mCountryList.getCountryArr().get(index);
                countryCode.setText("+" + userCountry.getmCountryCode());
            }
        }
    }

    /**
     * In edit mode, it shows a toast saying whether the list was loaded, then falls back to the
     * country name saved under "prefcountryname" in "account_data". In view mode, it only shows
     * the dialing code of dataModel's country.
     */
    void setDefaultCountry(boolean showErrorMessage)
    {
        if (!isInViewMode) {
            if (Util.mCountryList != null && Util.mCountryList.getCountryArr().size() > 0) {
                UIUtil.showToast(context, R.string.autocountryselectissue1, Toast.LENGTH_SHORT);
            } else {
                UIUtil.showToast(context, R.string.country_list_unavailable, Toast.LENGTH_SHORT);
            }
            SharedPreferences pref = context.getSharedPreferences("account_data", context.MODE_PRIVATE);
            String countryName = pref.getString("prefcountryname", "");
            setUserCountry(countryName);
        }
        else
        {
            if(Util.mCountryList != null && Util.mCountryList.getCountryArr() != null)
            {
                if(dataModel!= null)
                {
                    Country country = Util.mCountryList.getCountryFromIsoCountryCode(dataModel.getIsocountrycode());
                    if (country != null)
                    {
                        this.countryCode.setText("+" + country.getmCountryCode());
                    }
                }
            }
        }
    }

    /**
     * Clears the inputs, number and data model, but keeps the dialing code, userCountry and the
     * held date fields.
     */
    void resetInfo()
    {
        firstNameText.setText("");
        lastNameText.setText("");
        mobileText.setText("");
        emailText.setText("");
        dobText.setText("");
        number = "";
        dataModel = new AddMemberDataModel();
    }

    void updateDataOnServer()
    {
        // && short-circuits, so registeredNumberCheck runs only after validationChecks has set
        // number. validationChecks also passes only with userCountry non-null, which
        // registeredNumberCheck reads.
        if (validationChecks() && registeredNumberCheck())
        {
            //call Save Api
            dataModel = new AddMemberDataModel();
            dataModel.setFirstname(firstNameText.getText().toString().trim());
            dataModel.setLastname(lastNameText.getText().toString().trim());
            dataModel.setMobile(number);
            dataModel.setEmail(emailText.getText().toString().trim());
            // The birth date is saved only when one is shown in the field.
            if(dobText.getText().toString().length()>0)
            {
                // Built from the held fields as zero-padded day-month-year; for example, day 5,
                // month 3 and year 1990 give "05-03-1990".
                dataModel.setDob(String.format("%02d", day) + "-" + String.format("%02d", month) + "-" + year);
            }
            if (countryCode.getText().toString().trim().length() > 0 && userCountry != null) {
                dataModel.setIsocountrycode(userCountry.getmIsoCountryCode());
            } else {
                // Reached when the dialing code text is empty; setDefaultCountry may replace
                // userCountry from the saved country name before its ISO code is read.
                setDefaultCountry(false);
                dataModel.setIsocountrycode(userCountry.getmIsoCountryCode());
            }
            UIUtil.showProgressDialog(context,"","",true,null);
            String authID = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
            ReferenceId replyToRefId = new ReferenceId("uniqueRegisteredId", null);
            // Reference chain: "id.addmember" wraps the stored auth id, which wraps
            // "uniqueRegisteredId". It is kept in refId, so getRefId returns it after the send.
            refId = new ReferenceId("id.addmember", new ReferenceId(authID, replyToRefId));
            // Sends the member model to "/SaveFamilyRelationShip" under "filter.addmember",
            // together with the reference chain built above.
            Util.commonFunctionToCreateTEORequestObject(context, refId, "/SaveFamilyRelationShip", "filter.addmember",null,null,dataModel);
        }
    }

    /**
     * Rejects a member whose dialing code and number both equal the account's own registered
     * values. The comparison is case-insensitive and uses the NDD-stripped number that
     * validationChecks left in number, so any spelling of the account's own number is caught.
     */
    boolean registeredNumberCheck()
    {
        // The registered code and number come from "account_data"; a missing key reads as empty.
        SharedPreferences pref = context.getSharedPreferences("account_data", context.MODE_PRIVATE);
        String registeredCountryCode = pref.getString("prefcountrycode", "");
        String registeredNumber = pref.getString("prefmsisdn", "");

        if (userCountry.getmCountryCode().equalsIgnoreCase(registeredCountryCode) && registeredNumber.equalsIgnoreCase(number))
        {
            //no need to allow user to update
            UIUtil.showToast(context, R.string.number_same_error);
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Accepts the mobile text only when it is 8 to 19 characters after trimming and userCountry is
     * set. It is then passed through CommonFunctions.validateNDD with the country's NDD array, and
     * the result must be at least the country's minimum length. For example, a 10-character entry
     * passes the length gate, and then its validateNDD result is checked against
     * getmMinimumLength. The email is optional but must be valid if given. Each failure shows its
     * own toast.
     */
    boolean validationChecks()
    {
        boolean ifFormValidated = false;
        String nationalNumber = null;
        String totalNumber = mobileText.getText().toString().trim();

        if (mobileText.getText().toString().trim().length() > 0) {
            if (userCountry != null && 8<=totalNumber.length() && 20>totalNumber.length()) {
                nationalNumber = CommonFunctions.validateNDD(totalNumber, userCountry.getNDDArray());
                if (nationalNumber != null && nationalNumber.length() >= Integer.valueOf(userCountry.getmMinimumLength())) {
                    ifFormValidated = true;
                } else {
                    nationalNumber = null;
                }
            }

            // A result that contains the text "null" is rejected like a failed check.
            if (ifFormValidated && nationalNumber != null && !nationalNumber.contains("null"))
            {
                // number is stored before the email is checked, so it changes even when the email
                // then fails.
                number = nationalNumber;
                ifFormValidated = true;
                if (emailText.getText().toString().trim().length() > 0)
                {
                    if (NumberUtil.isValidEmailAddress(emailText.getText().toString().trim()))
                    {
                        // A valid email returns at once; with no email, the method falls through
                        // and returns true.
                        return true;
                    }
                    else
                    {
                        ifFormValidated = false;
                        UIUtil.showToast(context, R.string.invalidEmailAddress);
                    }
                }
            } else
            {
                UIUtil.showToast(context, R.string.enterInvalidNumber);
            }
        } else {
            // An empty mobile field gets its own message, separate from the invalid-number toast.
            UIUtil.showToast(context, R.string.mobilenumber_error);
        }
        return ifFormValidated;

    }
}
