package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.UtilityFuncsKt;

import java.util.HashMap;

import targeteveryone.teo.R;

/**
 * The store detail of the Bluekens and Lingerie apps, hosted by StoreDetailViewActivity: the
 * store of the activity's extra "storelistItem" with its picture, address and text, and rows to
 * dial the store, call or dial its contact person and mail the contact person. Bluekens adds a
 * button for a service request at this store.
 */
public class StoreDetailsFragment extends BaseFragment {

    /**
     * Where a row's icon sits: a tap on the row's text (LEFT) or on the icon at its end (RIGHT).
     */
    public enum InfoIconDirection {
        LEFT, RIGHT
    }

    public String TAG = StoreDetailsFragment.class.getSimpleName();
    private StoreItem storeItem = new StoreItem();

    public StoreItem getStoreItem() {
        return storeItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View screenView = inflater.inflate(R.layout.store_details_fragment, null);
        GAAnalytics.addPageViewToGA(getActivity(), "Store Details Page");
        StoreItem item = getActivity().getIntent().getParcelableExtra("storelistItem");
        if (item != null) {
            storeItem = item;
        }

        ((TextView) screenView.findViewById(R.id.header_title)).setText(storeItem.getTitle());
        screenView.findViewById(R.id.includeBackButtonLyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The first of the store's pictures.
        String images = storeItem.getImageUrl().replace("&amp;", "&");
        UtilityFuncsKt.loadImageViaPicasso(getActivity(), images.split(",")[0].trim(),
                (ImageView) screenView.findViewById(R.id.store_thumb), R.drawable.default_icon);
        setRow(screenView.findViewById(R.id.address), storeItem.getAddress());
        setRow(screenView.findViewById(R.id.desc), storeItem.getDesc());

        View phone = screenView.findViewById(R.id.phone_view);
        setRow(phone.findViewById(R.id.text), storeItem.getPhone());
        phone.setVisibility(storeItem.getPhone().trim().length() > 0 ? View.VISIBLE : View.GONE);
        phone.setOnClickListener(new PhoneDialListener(phone, this, InfoIconDirection.LEFT));

        View contact = screenView.findViewById(R.id.contact_phone_view);
        setRow(contact.findViewById(R.id.text), (storeItem.getContactperson() + " " + storeItem.getContactPersonNumber()).trim());
        contact.setVisibility(storeItem.getContactPersonNumber().trim().length() > 0 ? View.VISIBLE : View.GONE);
        contact.setOnClickListener(new ContactPersonCallListener(contact, this, InfoIconDirection.LEFT));
        View dialIcon = contact.findViewById(R.id.icon);
        dialIcon.setOnClickListener(new ContactPersonDialListener(dialIcon, this, InfoIconDirection.RIGHT));

        View email = screenView.findViewById(R.id.email_view);
        setRow(email.findViewById(R.id.text), storeItem.getContactPersonEmail());
        email.setVisibility(storeItem.getContactPersonEmail().trim().length() > 0 ? View.VISIBLE : View.GONE);
        email.setOnClickListener(new ContactPersonEmailListener(email, this, InfoIconDirection.LEFT));

        View serviceRequest = screenView.findViewById(R.id.btnServiceRequest);
        serviceRequest.setVisibility(AppBasedFunctions.isBluekensApp() ? View.VISIBLE : View.GONE);
        serviceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> settings = new HashMap<>();
                settings.put("servicerequestfromhome", false);
                settings.put("servicerequeststoreid", storeItem.getStoreId());
                settings.put("servicerequeststorename", storeItem.getTitle());
                startActivity(MaintenanceRepairDetailsActivity.Companion.getCallingIntent(getActivity(), settings));
            }
        });
        return screenView;
    }

    /**
     * Shows the text, or hides its view when there is none.
     */
    private void setRow(View view, String text) {
        ((TextView) view).setText(text.trim());
        view.setVisibility(text.trim().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
