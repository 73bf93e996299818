/*
 * Builds a page of three buttons that all share one click handler, the fragment itself; the
 * handler turns the pressed button into a repair mode and starts the order form with it.
 */
package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import selnevik.vms.analytics.GAAnalytics;

import targeteveryone.teo.R;

/**
 * The Bluekens maintenance page (drawer module 21): request maintenance, a repair or a damage
 * repair. Each opens the order form in MaintenanceRepairDetailsActivity with "whichrepairmode" 3, 4
 * or 5.
 */
public class MaintenanceOptionsFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View screenView = inflater.inflate(R.layout.maintenance_options, null);
        // The page view is logged each time the view is built, so coming back after the view was
        // destroyed logs it again.
        GAAnalytics.addPageViewToGA(getActivity(), "Maintenance Options");
        screenView.findViewById(R.id.maintenance_button).setOnClickListener(this);
        screenView.findViewById(R.id.repair_button).setOnClickListener(this);
        screenView.findViewById(R.id.damage_button).setOnClickListener(this);
        return screenView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), MaintenanceRepairDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Ids are checked in order: maintenance_button gives 3, repair_button 4, and any other id
        // falls through to 5.
        intent.putExtra("whichrepairmode", v.getId() == R.id.maintenance_button ? 3 : v.getId() == R.id.repair_button ? 4 : 5);
        startActivity(intent);
    }
}
