/*
 * Turns a submitted rating into an action. Ratings under four build a support e-mail intent
 * through MailTicketWrapper, and others take a store intent from OpenStoreHelper. PackageManager
 * is then asked whether any activity can handle the intent. If one can, the view opens it; if none
 * can, an error is logged. The view is closed in both cases.
 */
package com.calrator.androidclient.fragments.rate.presenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.MailTicketWrapper;
import unnamed.OpenStoreHelper;
import unnamed.Logger2;
import unnamed.RateClickView;

@InjectViewState
public final class RateClickViewPresenterImpl extends MvpPresenter<RateClickView> {
   private PackageManager packageManager;
   private OpenStoreHelper openStoreHelper;
   private MailTicketWrapper mailTicketWrapper;

   public RateClickViewPresenterImpl(PackageManager packageManager, OpenStoreHelper openStoreHelper, MailTicketWrapper mailTicketWrapper) {
      this.packageManager = packageManager;
      this.openStoreHelper = openStoreHelper;
      this.mailTicketWrapper = mailTicketWrapper;
   }

   /**
    * Queries activities for the intent with no flags. An empty list means nothing on the device
    * can open it.
    */
   private boolean hasActivityFor(Intent intent) {
      List<ResolveInfo> activities = this.packageManager.queryIntentActivities(intent, 0);
      return activities.size() > 0;
   }

   private void dispatchIntent(Intent intent) {
      if (this.hasActivityFor(intent)) {
         this.getViewState().openIntent(intent);
      } else {
         String intentText = String.valueOf(intent);
         Logger2.error(RateClickViewPresenterImpl.class, "Can`t handle intent" + intentText + ".");
      }

      // Closes the dialog whether or not the intent was opened, so it never stays up after a
      // click.
      this.getViewState().close();
   }

   /**
    * Passes the raw float and the text to MailTicketWrapper, so the e-mail gets the untruncated
    * rating.
    */
   public final Intent createRateEmailIntent(float rateValue, String description) {
      Intent intent = this.mailTicketWrapper.createEmailIntent(rateValue, description);
      return intent;
   }

   public void onRateClicked(float rateValue, String description) {
      // The cast truncates toward zero, so 3.5 counts as 3, which is a low rating, while 4.0 is
      // not.
      int rating = (int)rateValue;
      boolean isBadRating;
      if (0 <= rating && rating < 4) {
         isBadRating = true;
      } else {
         isBadRating = false;
      }

      // Low ratings open a support e-mail, higher ones open the store page
      Intent intent;
      if (isBadRating) {
         intent = this.createRateEmailIntent(rateValue, description);
      } else {
         intent = this.openStoreHelper.openStore();
      }

      this.dispatchIntent(intent);
   }
}
