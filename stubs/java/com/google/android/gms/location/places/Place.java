// Stand-in for Google Places' Place (Google Play services can't be had here): only the address is kept.
package com.google.android.gms.location.places;

public interface Place {
    CharSequence getAddress();
}
