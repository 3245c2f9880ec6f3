/*
 * Builds a rating dialog around an inflated layout that holds a rating bar and a comment field,
 * and routes user actions through two Moxy presenters. Rating changes go to changeBarPresenter,
 * which may answer through updateRating, showComment or hideComment. Pressing send hands the
 * rating and comment text to clickPresenter, which can call back close or openIntent.
 */
package com.calrator.androidclient.fragments.rate

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRatingBar
import com.calrator.androidclient.fragments.rate.presenter.ChangeBarViewPresenterImpl
import com.calrator.androidclient.fragments.rate.presenter.RateClickViewPresenterImpl
import moxy.presenter.InjectPresenter
import unnamed.BaseDialogFragment
import unnamed.ChangeBarView
import unnamed.Ids
import unnamed.Layouts
import unnamed.RateClickView
import unnamed.Strings

abstract class BaseRateDialogFragment : BaseDialogFragment(), RatingBar.OnRatingBarChangeListener, ChangeBarView, RateClickView {

    private var ratingBar: AppCompatRatingBar? = null
    private var commentInput: AppCompatEditText? = null

    @InjectPresenter
    lateinit var changeBarPresenter: ChangeBarViewPresenterImpl

    @InjectPresenter
    lateinit var clickPresenter: RateClickViewPresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members already exist when the base
        // class's creation logic runs.
        getVpnComponentActivity().component.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun createDialogBuilder(savedInstanceState: Bundle?): AlertDialog.Builder {
        val activity = activity
        val inflater = if (activity != null) activity.layoutInflater else null
        // With no attached activity the dialog view stays null, and so do the comment and rating
        // views found in it.
        val dialogView = if (activity != null && inflater != null) {
            inflater.inflate(Layouts.dialog_rate, null)
        } else {
            null
        }
        commentInput = dialogView?.findViewById(Ids.rate_comment)
        val builder = super.createDialogBuilder(savedInstanceState)
            .setTitle(Strings.rate_dialog_title)
            .setNegativeButton(Strings.rate_dialog_cancel, null)
            .setPositiveButton(
                Strings.rate_dialog_send
            ) { _, _ ->
                clickPresenter.onRateClicked(ratingBar?.rating ?: 5.0f, commentInput?.text.toString())
            }
        builder.setView(dialogView)
        // The rating bar is bound after the builder is set up; setting it to 5 once the listener
        // is attached passes that starting value to changeBarPresenter if it differs from the
        // layout's value.
        bindRatingBar(dialogView)
        return builder
    }

    private fun bindRatingBar(dialogView: View?) {
        ratingBar = dialogView?.findViewById<View>(Ids.rating_bar) as AppCompatRatingBar
        ratingBar?.setOnRatingBarChangeListener(this)
        ratingBar?.rating = 5.0f
    }

    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, byUser: Boolean) {
        var currentRating = rating
        // Clamps to a minimum of 1: a rating of 0.5 sets the bar to 1.0, which fires this method
        // again with 1.0, and the outer call then forwards 1.0 as well, so the presenter sees 1.0
        // twice.
        if (currentRating < 1) {
            ratingBar?.rating = 1.0f
            currentRating = 1.0f
        }
        changeBarPresenter.updateRatingBar(currentRating)
    }

    override fun updateRating(rating: Float) {
        // Only a changed value fires the listener again, so the presenter's push-back ends here.
        if (ratingBar?.rating != rating) {
            ratingBar?.rating = rating
        }
    }

    override fun close() {
        // onDialogClosed runs before dismiss, while the dialog is still showing.
        onDialogClosed()
        dismiss()
    }

    override fun hideComment() {
        commentInput?.visibility = View.GONE
    }

    override fun showComment() {
        commentInput?.visibility = View.VISIBLE
    }

    override fun openIntent(intent: Intent) {
        activity?.startActivity(intent)
    }

    /**
     * The presenter binder calls this to hand the existing clickPresenter back to Moxy.
     */
    fun getClickPresenterInstance(): RateClickViewPresenterImpl {
        return clickPresenter
    }

    /**
     * The tag is BaseRateDialogFragment's own class name, whichever subclass is shown.
     */
    companion object Tag {
        @JvmStatic
        fun getFragmentTag(): String {
            return className
        }

        private val className: String = BaseRateDialogFragment::class.java.name
    }
}
