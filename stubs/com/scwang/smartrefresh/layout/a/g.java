// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, obfuscated names, not
// served for this build): see SmartRefreshLayout. This is RefreshHeader, a header view told of
// each state change.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.b.b;

public interface g {
    void onStateChanged(j refreshLayout, b oldState, b newState);
}
