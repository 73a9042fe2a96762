/*
 * Data-binding mapper for the app module: a lists the mappers of two library modules, while b and
 * c look up a binding for a single view or a view array and return null.
 */
package com.pelrolia.quarante2tv;

import android.util.SparseIntArray;
import android.view.View;

import h1.a_2;
import h1.e_2;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends a_2 {
   /**
    * Never filled in this class, so get returns the default 0 for any key and the tag checks in b
    * and c are never reached.
    */
   private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

   @Override
   public final List a() {
      ArrayList result = new ArrayList(2);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      result.add(new com.qamar.curvedbottomnaviagtion.DataBinderMapperImpl());
      return result;
   }

   @Override
   public final e_2 b(View view) {
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(R.layout.bottom_navigation_item);
      if (localizedLayoutId > 0) {
         Object tag = view.getTag();
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         }
      }
      return null;
   }

   @Override
   public final e_2 c(View[] views) {
      int length = views.length;
      // The length test short-circuits first, so an empty array returns null without reading
      // views[0].
      if (length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(R.layout.bottom_navigation_item) > 0) {
         Object tag = views[0].getTag();
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         }
      }
      return null;
   }
}
