// Shim: the obfuscated name com.b.a.a of the real com.orhanobut.logger.AndroidLogAdapter.
package com.b.a;

import com.orhanobut.logger.AndroidLogAdapter;

public class a extends AndroidLogAdapter {
}
