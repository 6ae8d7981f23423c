// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, obfuscated names, not
// served for this build): see SmartRefreshLayout. This is RefreshLayout, handed to the listener.
package com.scwang.smartrefresh.layout.a;

public interface j {
    /**
     * Ends a refresh.
     */
    j g();
}
