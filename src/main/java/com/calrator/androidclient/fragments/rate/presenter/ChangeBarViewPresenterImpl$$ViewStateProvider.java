/*
 * Gives Moxy a new ChangeBarViewState each time a view state is requested for
 * ChangeBarViewPresenterImpl, and the presenter's view commands pass through that state.
 */
package com.calrator.androidclient.fragments.rate.presenter;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import unnamed.ChangeBarViewState;

public class ChangeBarViewPresenterImpl$$ViewStateProvider extends ViewStateProvider {
   @Override
   public MvpViewState<? extends MvpView> getViewState() {
      return new ChangeBarViewState();
   }
}
