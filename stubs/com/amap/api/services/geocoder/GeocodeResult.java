// Stand-in for AMap's geocoding result (com.amap.api.services.geocoder.GeocodeResult): the
// stand-in only reverse-geocodes, so none is ever made.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
