package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent's location SDK, the location device (outside code: Maven Central serves
 * TencentLocationSdk-openplatform 7.2.8, but its native library loads on Android phones only, so
 * it gives no fix here). It reports Android's own location (LocationManager, every enabled
 * provider, the last known fix first) and, above REQUEST_LEVEL_GEO, the address that Android's
 * Geocoder finds for it; a field Geocoder leaves out reads "Unknown", as the SDK's do. One
 * manager (and Geocoder) per application.
 */
public final class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> updates = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new TencentLocationManager(app);
        return instance;
    }

    /** 0 when updates start; 1 when no location provider is enabled or location is not permitted. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListener own = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                deliver(request, listener, fix);
            }
        };
        Location last = null;
        try {
            for (String provider : lm.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
                lm.requestLocationUpdates(provider, request.getInterval(), 0, own, Looper.getMainLooper());
                updates.put(listener, own);
                Location known = lm.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
            }
        } catch (SecurityException e) {
            removeUpdates(listener);
        }
        if (!updates.containsKey(listener)) return 1;
        if (last != null) {
            final Location fix = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(request, listener, fix);
                }
            });
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener own = updates.remove(listener);
        if (own != null) ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(own);
    }

    private void deliver(TencentLocationRequest request, TencentLocationListener listener, Location fix) {
        if (!updates.containsKey(listener)) return;
        Address address = null;
        if (request.getRequestLevel() > TencentLocationRequest.REQUEST_LEVEL_GEO) {
            try {
                List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) address = found.get(0);
            } catch (Exception e) { // no geocoder or no network: the SDK's ERROR_NETWORK
                listener.onLocationChanged(new Fix(fix, null), 1, "ERROR_NETWORK");
                return;
            }
        }
        listener.onLocationChanged(new Fix(fix, address), 0, "OK");
    }

    private static final class Fix implements TencentLocation {
        private final Location fix;
        private final Address address;

        Fix(Location fix, Address address) {
            this.fix = fix;
            this.address = address;
        }

        private static String known(String value) {
            return value == null || value.isEmpty() ? "Unknown" : value;
        }

        public double getLatitude() { return fix.getLatitude(); }
        public double getLongitude() { return fix.getLongitude(); }
        public String getProvince() { return known(address == null ? null : address.getAdminArea()); }
        public String getCity() {
            return known(address == null ? null : address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
        }
        public String getDistrict() { return known(address == null ? null : address.getSubLocality()); }
    }
}
