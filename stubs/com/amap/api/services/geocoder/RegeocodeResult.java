// Stand-in for AMap's reverse-geocoding result (com.amap.api.services.geocoder.RegeocodeResult).
package com.amap.api.services.geocoder;

/**
 * Keeps no query, unlike AMap's RegeocodeResult.
 */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
