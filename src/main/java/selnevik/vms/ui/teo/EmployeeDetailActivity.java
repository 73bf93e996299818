package selnevik.vms.ui.teo;

import android.os.Bundle;

/**
 * Shows one employee of the employee list: hosts EmployeeDetailViewFragment full screen and hands
 * it the employee of the extra "employeelistItem" before its view is created.
 */
public class EmployeeDetailActivity extends ScreenHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((EmployeeDetailViewFragment) addFragmentOnce(new EmployeeDetailViewFragment(), "EMPLOYEE_DETAIL_FRAG"))
                .getDataFromIntent(getIntent());
    }
}
