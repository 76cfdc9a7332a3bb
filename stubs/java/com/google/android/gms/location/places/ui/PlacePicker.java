// Stand-in for Google Places' PlacePicker (Google Play services can't be had here): the picked place is
// the result intent's String extra "address".
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlacePicker {
    public static Place getPlace(Context context, Intent intent) {
        // Reads only the String extra "address", where the library unpacks a whole Place from its
        // result.
        final String address = intent.getStringExtra("address");
        return new Place() {
            @Override
            public CharSequence getAddress() {
                return address;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status();
    }
}
