/*
 * Fetches the employee list over HTTP on HttpHandler's thread and posts the parsed result back to
 * the main thread, where setItems hands it to ListScreenFragment. When isAssumingData holds, a
 * missing or empty reply is replaced by sample employees. Later update broadcasts swap the named
 * rows in totalData for the device's copies and apply the current search text again.
 * whichEmployeeView, read in readArguments, picks the analytics name and whether the search box
 * starts open.
 */
package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.constants.VMSConstants;
import selnevik.vms.network.HttpHandler;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.EmployeeItem;
import selnevik.vms.structs.EmployeeListData;
import selnevik.vms.util.ConstantsKt;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.SampleDataClassKt;

import java.net.URLEncoder;

import targeteveryone.teo.R;

/**
 * The employee list (drawer module 17, whichEmployeeView 1) and the employee search (module 18,
 * whichEmployeeView 2, which always shows the search box). The list is the server's employee XML
 * (GET /GetEmployeeList), read by HttpHandler on a background thread. A tap opens the employee in
 * EmployeeDetailActivity; when that screen has stored a newer copy it sends
 * filter.updateonactionlist with the ids ("7,"), and those rows are read again from the device.
 */
public class EmployeeList extends ListScreenFragment<EmployeeItem> {

    /**
     * 1 is the plain list and 2 is the search screen; any other value behaves like 1.
     */
    int whichEmployeeView = 1;
    /**
     * One handler per fragment, reused for every fetch, including pull-to-refresh.
     */
    private final HttpHandler httpHandler = new HttpHandler();

    @Override
    void readArguments(Bundle arguments) {
        whichEmployeeView = arguments.getInt("whichEmployeeView", 1);
        GAAnalytics.addPageViewToGA(context, whichEmployeeView == 2 ? "Search Employee" : "Employee List");
    }

    @Override
    void initializeView() {
        // The base setup runs first, so the search layout and edit box exist before they are shown
        // and focused.
        super.initializeView();
        if (whichEmployeeView == 2) {
            screenView.findViewById(R.id.search_layout).setVisibility(android.view.View.VISIBLE);
            searchEditBox.requestFocus();
        }
    }

    @Override
    void fetchData(final boolean pullToRefresh) {
        // The registered id is URL-encoded so characters such as '&' or '+' stay inside the query
        // value.
        final String url = VMSConstants.teo_serverAddress + "/GetEmployeeList?uniqueRegisteredId="
                + URLEncoder.encode(PreferenceUtility.getUniqueContactID(context, "prefuniqueauthid"));
        httpHandler.runHttpThread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the result may be null when the request fails.
                final EmployeeListData data = httpHandler.connect(context, url);
                // The result is posted to the main looper because views may be touched only there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment was detached while the request ran, the result is
                        // dropped.
                        if (isAdded()) {
                            showEmployees(data, pullToRefresh);
                        }
                    }
                });
            }
        }, context);
    }

    /**
     * A null list means the request failed; what is shown stays.
     */
    void showEmployees(EmployeeListData data, boolean pullToRefresh) {
        if (pullToRefresh) {
            // The refresh indicator is stopped whether or not data arrived.
            listView.onRefreshComplete();
        }
        // With assumed data on, an empty or failed reply still shows the sample employees.
        if (ConstantsKt.isAssumingData() && (data == null || data.getListData().isEmpty())) {
            data = SampleDataClassKt.getEmployeeSampleData();
        }
        if (data != null) {
            setItems(data.getListData());
        } else {
            // On failure the progress view is hidden, and the empty view is set from whether rows
            // are already shown.
            progressViewLayout.setVisibility(android.view.View.GONE);
            setListviewEmptyView(mAdapter.getCount() > 0);
        }
    }

    @Override
    String[] getActions() {
        return new String[]{"filter.updateonactionlist"};
    }

    @Override
    void onBroadcast(Intent intent) {
        String ids = intent.getStringExtra("empidlistupdate");
        if (ids == null) {
            return;
        }
        // For example, "7,12," splits into "7" and "12", since Java drops trailing empty pieces;
        // blank pieces such as " " are skipped.
        for (String id : ids.split(",")) {
            if (id.trim().length() > 0) {
                int empId = Integer.parseInt(id.trim());
                if (ContentProviderManager.isEmployeeExists(context, empId)) {
                    EmployeeItem stored = ContentProviderManager.getEmployeeData(context, empId);
                    // indexOf compares with EmployeeItem.equals, so a row is replaced only when
                    // that method matches it to the stored copy.
                    int index = totalData.indexOf(stored);
                    if (stored != null && index != -1) {
                        totalData.set(index, stored);
                    }
                }
            }
        }
        // Filtering again makes the shown rows reflect the replacements under the current search
        // text.
        filter(searchEditBox.getText().toString());
    }

    @Override
    String getRowTitle(EmployeeItem item) {
        return item.getFullName().length() > 0 ? item.getFullName() : item.getFirstname() + " " + item.getLastname();
    }

    @Override
    String getRowDesc(EmployeeItem item) {
        // For example, store "Shop" and department "Sales" give "Shop - Sales"; with no department
        // the row shows just "Shop".
        return item.getDepartmentName().length() > 0 ? item.getStoreName() + " - " + item.getDepartmentName() : item.getStoreName();
    }

    @Override
    String getRowImage(EmployeeItem item) {
        return item.getImage();
    }

    @Override
    void onRowClick(EmployeeItem item) {
        Intent intent = new Intent(context, EmployeeDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("employeelistItem", item);
        startActivity(intent);
    }

    @Override
    int getEmptyText() {
        return R.string.no_employees_available;
    }
}
