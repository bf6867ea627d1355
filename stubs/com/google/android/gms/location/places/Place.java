/*
 * Only address and coordinates; Google's Place also has id, name and other getters.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Places' Place: a place that the place picker returns. */
public interface Place {
    CharSequence getAddress();

    LatLng getLatLng();
}
