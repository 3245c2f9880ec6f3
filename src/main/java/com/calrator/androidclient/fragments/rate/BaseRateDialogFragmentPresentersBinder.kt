/*
 * Moxy presenter binder for BaseRateDialogFragment that lists one PresenterField for each
 * @InjectPresenter field. Each field names the fragment property, passes a null tag and the
 * presenter class, supplies an instance in providePresenter and writes it back into the fragment
 * in bind.
 */
package com.calrator.androidclient.fragments.rate

import com.calrator.androidclient.fragments.rate.presenter.ChangeBarViewPresenterImpl
import com.calrator.androidclient.fragments.rate.presenter.RateClickViewPresenterImpl
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `BaseRateDialogFragment$$PresentersBinder` : PresenterBinder<BaseRateDialogFragment>() {
    override fun getPresenterFields(): List<PresenterField<in BaseRateDialogFragment>> {
        return listOf(ChangeBarPresenterField(), ClickPresenterField())
    }

    inner class ChangeBarPresenterField : PresenterField<BaseRateDialogFragment>(
        "changeBarPresenter",
        null,
        ChangeBarViewPresenterImpl::class.java
    ) {
        override fun bind(`fragment`: BaseRateDialogFragment, presenter: MvpPresenter<*>) {
            // Moxy passes the presenter it created or retained, so the cast matches the class
            // given to the field's constructor.
            fragment.changeBarPresenter = presenter as ChangeBarViewPresenterImpl
        }

        override fun providePresenter(`fragment`: BaseRateDialogFragment): MvpPresenter<*> {
            // Builds a fresh presenter on every call.
            return ChangeBarViewPresenterImpl()
        }
    }

    inner class ClickPresenterField : PresenterField<BaseRateDialogFragment>(
        "clickPresenter",
        null,
        RateClickViewPresenterImpl::class.java
    ) {
        override fun bind(`fragment`: BaseRateDialogFragment, presenter: MvpPresenter<*>) {
            fragment.clickPresenter = presenter as RateClickViewPresenterImpl
        }

        override fun providePresenter(`fragment`: BaseRateDialogFragment): MvpPresenter<*> {
            // Unlike ChangeBarPresenterField, this returns whatever the fragment's clickPresenter
            // already holds instead of building a new one.
            return fragment.getClickPresenterInstance()
        }
    }
}
