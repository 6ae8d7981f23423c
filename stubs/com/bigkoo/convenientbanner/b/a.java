// Stand-in for ConvenientBanner's holder creator (obfuscated com.bigkoo.convenientbanner.b.a):
// returns a new Holder for each page.
package com.bigkoo.convenientbanner.b;

public interface a {
    Object a();
}
