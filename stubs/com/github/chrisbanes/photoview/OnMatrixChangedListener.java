// Stand-in for PhotoView's OnMatrixChangedListener (com.github.chrisbanes.photoview; see
// PhotoView): told the displayed image bounds after each zoom or move.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
