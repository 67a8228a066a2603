/*
 * Stand-in for AMap's geocoder (com.amap.api.services.geocoder.GeocodeSearch), which no package
 * registry serves. It hands the lookup on to Android's Geocoder on a worker thread and answers the
 * listener on the main looper: code 0 with the matches, or a non-zero code when the lookup fails.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    /** The code when the lookup fails. */
    private static final int ERROR_LOOKUP = 1;
    private static final int MAX_RESULTS = 5;

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        // Each query gets its own thread, so the answers to several queries can arrive in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> matches = new ArrayList<GeocodeAddress>();
                int code = 0;
                try {
                    Geocoder geocoder = new Geocoder(context);
                    for (Address address : geocoder.getFromLocationName(query.locationName, MAX_RESULTS)) {
                        // The city is Android's locality, which can be null.
                        matches.add(new GeocodeAddress(address.getLocality(),
                                new LatLonPoint(address.getLatitude(), address.getLongitude())));
                    }
                } catch (IOException e) {
                    code = ERROR_LOOKUP;
                }
                final GeocodeResult result = new GeocodeResult(matches);
                final int rCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the answer arrives, so the one set last gets
                        // it.
                        if (listener != null) {
                            listener.onGeocodeSearched(result, rCode);
                        }
                    }
                });
            }
        }).start();
    }
}
