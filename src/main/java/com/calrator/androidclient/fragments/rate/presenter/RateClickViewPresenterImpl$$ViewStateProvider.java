/*
 * Gives Moxy a new RateClickViewState each time a view state is requested for
 * RateClickViewPresenterImpl, and the presenter's view commands pass through that state.
 */
package com.calrator.androidclient.fragments.rate.presenter;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import unnamed.RateClickViewState;

public class RateClickViewPresenterImpl$$ViewStateProvider extends ViewStateProvider {
   @Override
   public MvpViewState<? extends MvpView> getViewState() {
      return new RateClickViewState();
   }
}
