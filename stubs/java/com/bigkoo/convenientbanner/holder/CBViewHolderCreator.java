// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner) 2.x: makes page holders.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
