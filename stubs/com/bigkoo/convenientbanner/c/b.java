// Stand-in for ConvenientBanner's item click listener (obfuscated com.bigkoo.convenientbanner.c.b):
// told the position of the page that was tapped.
package com.bigkoo.convenientbanner.c;

public interface b {
    void a(int position);
}
