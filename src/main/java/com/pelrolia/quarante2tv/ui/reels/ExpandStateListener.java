package com.pelrolia.quarante2tv.ui.reels;

/** Marker for the object told about taps on the more/less link. */
public interface ExpandStateListener {

   
}
