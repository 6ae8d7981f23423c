/*
 * Callback reporting that a fragment became visible or hidden.
 */
package com.selsalor.gilgamesh.master.fragment;

public interface OnFragmentVisibilityChangedListener {
    void onFragmentVisibilityChanged(boolean visible);
}
