/*
 * Reacts to rating-bar changes. It raises values below one to one, shows the comment field for low
 * ratings and hides it otherwise.
 */
package com.calrator.androidclient.fragments.rate.presenter;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.ChangeBarView;

@InjectViewState
public final class ChangeBarViewPresenterImpl extends MvpPresenter<ChangeBarView> {
   public void updateRatingBar(float rateValue) {
      float rating = rateValue;
      // The rating never goes below one star
      if (rateValue < (float)1) {
         this.getViewState().updateRating(1.0F);
         rating = (float)1;
      }

      // The cast truncates, so 3.9 becomes 3 and shows the comment field, while 4.0 and above hide
      // it.
      long ratingLevel = (long)rating;
      boolean isBadRating;
      if (0L <= ratingLevel && ratingLevel < 4L) {
         isBadRating = true;
      } else {
         isBadRating = false;
      }

      if (isBadRating) {
         this.getViewState().showComment();
      } else {
         this.getViewState().hideComment();
      }

      // Sends the value after clamping, so a raw 0.5 reaches the view as 1.0. That clamped value
      // is sent twice in total.
      this.getViewState().updateRating(rating);
   }
}
