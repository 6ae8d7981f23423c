// Stand-in for AMap's projection (com.amap.api.maps.Projection): Web Mercator with 256-pixel
// tiles at the camera's zoom, the camera target at the centre of the map view.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * The screen position ignores bearing and tilt, which this stub's camera lacks; AMap's
     * projection also follows a rotated or tilted map.
     */
    public Point toScreenLocation(LatLng latLng) {
        double world = worldSize();
        return new Point((int) Math.round(x(latLng, world) - x(camera.target, world) + width / 2.0),
                (int) Math.round(y(latLng, world) - y(camera.target, world) + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize();
        double x = x(camera.target, world) + point.x - width / 2.0;
        double y = y(camera.target, world) + point.y - height / 2.0;
        double longitude = x / world * 360 - 180;
        double latitude = 90 - 360 * Math.atan(Math.exp((y / world - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(latitude, longitude);
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double x(LatLng latLng, double world) {
        return (latLng.longitude + 180) / 360 * world;
    }

    private static double y(LatLng latLng, double world) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }
}
