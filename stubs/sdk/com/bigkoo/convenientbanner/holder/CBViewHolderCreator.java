/* Replacement for the ConvenientBanner 2.0 library (not served by any registry): the members the app calls, doing the work for real. */
package com.bigkoo.convenientbanner.holder;

/** Makes a new Holder for each page the banner shows. */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
