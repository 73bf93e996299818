/*
 * Reads a parcelled campaign list and a search text from the launching intent. onCreate copies the
 * matching non-null campaigns into listData once, before the adapter is set. DetailAdapter and the
 * click listener both read listData, so a row position indexes straight into it. The view number
 * from the intent is passed on unchanged to the detail screen.
 */
package selnevik.vms.ui.teo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.structs.CampaignItem;
import selnevik.vms.structs.CampaignListData;
import selnevik.vms.util.CalendarUtil;
import selnevik.vms.util.UtilityFuncsKt;

import java.util.ArrayList;
import java.util.List;

import targeteveryone.teo.R;

/**
 * The campaign list in detail mode: every campaign of the list it is opened with ("campaingslist")
 * with its picture, name, date and whole text, one under the other. The list's search text
 * ("tag_searchtext") is applied the same way as on the list. A tap opens the campaign in
 * CampaignDetailedViewActivity, with the list's view ("whichCampaignView").
 */
public class CampaignDetailedListActivity extends ScreenHostActivity {

    /**
     * Defaults to 3 when the intent has no "whichCampaignView" extra.
     */
    int whichCampaignView = 3;
    /**
     * Filled only in onCreate and never changed afterwards, so the adapter never needs to be told
     * of changes.
     */
    List<CampaignItem> listData = new ArrayList<CampaignItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.campaign_detailed_list);
        GAAnalytics.addPageViewToGA(this, "Campaign Detailed List");

        // With no "campaingslist" extra this is null, listData stays empty, and the empty view is
        // shown.
        CampaignListData campaigns = getIntent().getParcelableExtra("campaingslist");
        String searchText = getIntent().getStringExtra("tag_searchtext");
        whichCampaignView = getIntent().getIntExtra("whichCampaignView", 3);

        if (campaigns != null) {
            // The query is normalized once, outside the loop. An empty query keeps every non-null
            // item; by the rule described below, a search text "Sale" keeps a campaign named
            // "summer sale".
            String query = ListScreenFragment.normalize(searchText);
            for (CampaignItem item : campaigns.getListData()) {
                // Same match as the list's search: name contains the text, ignoring case and
                // accents.
                if (item != null && (query.length() == 0 || ListScreenFragment.normalize(item.getcName()).contains(query))) {
                    listData.add(item);
                }
            }
        }

        setHeader(getString(R.string.campaignlist));

        ListView listView = (ListView) findViewById(R.id.list);
        // The adapter is set only after listData is complete, so the first layout already shows
        // every match.
        listView.setAdapter(new DetailAdapter());
        // Shown whenever listData is empty: the extra is missing, the list is empty, or nothing
        // matched.
        listView.setEmptyView(findViewById(R.id.empty_textbox));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CampaignDetailedListActivity.this, CampaignDetailedViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The detail screen is told it was not opened from a store: "storeid" is -1 and
                // "isStoreFollowing" is 0.
                intent.putExtra("fromstoredetails", false);
                intent.putExtra("storeid", -1);
                intent.putExtra("isStoreFollowing", 0);
                // No header rows are added, so position is a direct index into listData.
                intent.putExtra("campaingslistItem", listData.get(position));
                intent.putExtra("whichCampaignView", whichCampaignView);
                startActivity(intent);
            }
        });

    }

    class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position in listData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and every field below is set each time, so nothing from
            // the previous campaign stays visible.
            if (convertView == null) {
                convertView = LayoutInflater.from(CampaignDetailedListActivity.this).inflate(R.layout.campaign_detailed_row, parent, false);
            }
            CampaignItem item = listData.get(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(item.getcName());
            ((TextView) convertView.findViewById(R.id.desc)).setText(item.getcDesc());
            String days = CalendarUtil.getDaysDiffrenceTO(item.getStartDate());
            ((TextView) convertView.findViewById(R.id.date)).setText(days == null ? "" : days);
            // default_icon is the fallback picture for the thumbnail.
            UtilityFuncsKt.loadImageViaPicasso(CampaignDetailedListActivity.this, item.getImage(),
                    (ImageView) convertView.findViewById(R.id.thumbnail), R.drawable.default_icon);
            return convertView;
        }
    }

}
