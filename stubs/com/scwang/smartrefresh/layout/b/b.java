// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, obfuscated names, not
// served for this build): see SmartRefreshLayout. This is RefreshState.
package com.scwang.smartrefresh.layout.b;

public enum b {
    None, PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing
}
