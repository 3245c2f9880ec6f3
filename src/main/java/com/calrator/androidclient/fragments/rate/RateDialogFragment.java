/*
 * Creates the rating dialog fragment through a static factory that attaches an empty arguments
 * Bundle to each new instance. The public Factory constructor that takes a
 * DefaultConstructorMarker only delegates to the private one, following the Kotlin
 * companion-object pattern.
 */
package com.calrator.androidclient.fragments.rate;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RateDialogFragment extends BaseRateDialogFragment {
   public static final Factory factory = new Factory(null);

   public static final RateDialogFragment newInstance() {
      return factory.create();
   }

   public static final class Factory {
      public final RateDialogFragment create() {
         RateDialogFragment fragment = new RateDialogFragment();
         fragment.setArguments(new Bundle());
         return fragment;
      }

      private Factory() {
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }
   }
}
