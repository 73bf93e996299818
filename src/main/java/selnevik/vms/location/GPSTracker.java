package selnevik.vms.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import selnevik.vms.log.LogUploader;

import targeteveryone.teo.R;

/**
 * The device's location for the store lists' distances and the "near me" filter. getLocation
 * checks whether location is on (canGetLocation) and takes the last known position, asking for a
 * fresh one when there is none; getLatitude/getLongitude give 0.0 while the position is unknown.
 * showSettingsAlert offers the location settings, which return to the activity with request code
 * 11033.
 */
public class GPSTracker {

    private static final String TAG = GPSTracker.class.getSimpleName();

    /** true when the GPS or the network location provider is on */
    public static boolean canGetLocation = false;
    private static double latitude = 0.0;
    private static double longitude = 0.0;

    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    private static void setLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public static void getLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            canGetLocation = false;
            return;
        }
        boolean gpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = gpsOn || networkOn;
        if (!canGetLocation) {
            return;
        }
        String provider = networkOn ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null && gpsOn && networkOn) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location != null) {
                setLocation(location);
            } else {
                locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // without the location permission the position stays as it was
            LogUploader.addLog(TAG, "getLocation: " + e.getMessage());
        }
    }

    /**
     * Asks whether to open the location settings; Settings opens them for result 11033.
     */
    public static void showSettingsAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.gps_settings_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 11033);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
