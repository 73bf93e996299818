package selnevik.vms.ui.teo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.EmployeeItem;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

import targeteveryone.teo.R;

/**
 * The details of one employee (picture, name, store, department, mobile and e-mail), inside
 * EmployeeDetailViewFragment. It shows the stored copy when the device has one, and asks the
 * server for the employee (/GetEmployeeDetails, reply filter.getemployeedata with the employee's
 * id under "empid"), which the fragment shows when it arrives.
 */
public class EmployeeDetailView extends LinearLayout {

    Context context;
    private EmployeeItem sItem = null;

    public EmployeeDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.employee_detail_view, this, true);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public EmployeeItem getsItem() {
        return sItem;
    }

    public void setsItem(EmployeeItem sItem) {
        this.sItem = sItem;
    }

    /**
     * Replaces the employee with the device's copy, when there is one.
     */
    public void loadDataFromDb() {
        if (sItem != null && ContentProviderManager.isEmployeeExists(context, sItem.getEmpId())) {
            EmployeeItem stored = ContentProviderManager.getEmployeeData(context, sItem.getEmpId());
            if (stored != null) {
                sItem = stored;
            }
        }
    }

    public void fetchDataFromServer() {
        if (sItem == null) {
            return;
        }
        String uid = PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid");
        ReferenceId refId = new ReferenceId("id.getemployeedata", new ReferenceId("" + sItem.getEmpId(),
                new ReferenceId("empid", new ReferenceId(uid, new ReferenceId("uniqueRegisteredId", null)))));
        Util.commonFunctionToCreateTEORequest(context, refId, "/GetEmployeeDetails", "filter.getemployeedata", null, null);
    }

    public void setData() {
        if (sItem == null) {
            return;
        }
        String name = sItem.getFullName().length() > 0 ? sItem.getFullName() : sItem.getFirstname() + " " + sItem.getLastname();
        ((TextView) findViewById(R.id.title)).setText(name);
        ((TextView) findViewById(R.id.store_name)).setText(sItem.getStoreName());
        ((TextView) findViewById(R.id.department_name)).setText(sItem.getDepartmentName());
        ((TextView) findViewById(R.id.mobile)).setText(sItem.getMobile());
        ((TextView) findViewById(R.id.email)).setText(sItem.getEmail());
        UtilityFuncsKt.loadImageViaPicasso(context, sItem.getImage(), (ImageView) findViewById(R.id.thumbnail), R.drawable.default_icon);
    }
}
