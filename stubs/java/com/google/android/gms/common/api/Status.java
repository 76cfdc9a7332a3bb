// Stand-in for Google Play services' Status (Google Play services can't be had here); the app reads nothing from it.
package com.google.android.gms.common.api;

public final class Status {
}
