package selnevik.vms.ui.teo;

import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import selnevik.vms.analytics.GAAnalytics;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.structs.StoresDataList;

import targeteveryone.teo.R;

/**
 * The stores of the store list on a map (the list's map mode): one marker, titled with the store's
 * name, for each store of the extra "storelist" that has a position. The camera starts at the first
 * of them.
 */
public class MapViewActivity extends ScreenHostActivity implements OnMapReadyCallback {

    private String TAG = MapViewActivity.class.getSimpleName();
    StoresDataList storeList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_view);
        GAAnalytics.addPageViewToGA(this, "Stores Map");

        storeList = getIntent().getParcelableExtra("storelist");
        setHeader(getString(R.string.stores_all));
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (storeList == null) {
            return;
        }
        boolean cameraSet = false;
        for (StoreItem store : storeList.getListData()) {
            try {
                // Header rows and stores without a position get no marker.
                LatLng position = new LatLng(Double.parseDouble(store.getLattitude().trim()), Double.parseDouble(store.getLongitude().trim()));
                googleMap.addMarker(new MarkerOptions().position(position).title(store.getTitle()));
                if (!cameraSet) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 10));
                    cameraSet = true;
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG, "No position for " + store.getTitle());
            }
        }
    }
}
