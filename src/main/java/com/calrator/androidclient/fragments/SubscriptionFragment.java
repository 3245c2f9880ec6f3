/*
 * Shows the account login, the subscription end date and one purchase button per subscription
 * type, and passes button presses to the hosting activity's billing flow. Prices come from
 * ConfigHelper's cache when the screen is built. They are refreshed through onRefreshPrice, which
 * stores the new price back into that cache before redrawing the button. Between onStart and
 * onStop the fragment is registered with the activity, which must implement IBillingCallbacks, as
 * price listener and billing-state listener, and with a receiver for profile-update broadcasts. A
 * billing-state change rebuilds every view; a profile update redraws only the end-date text.
 */
package com.calrator.androidclient.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;

import com.core.androidclient.util.ConfigHelper;
import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.IMainFragmentSwitcher;
import com.calrator.androidclient.billing.IBillingCallbacks;
import com.calrator.androidclient.billing.IBillingCallbacks.OnBillingStateUpdatedListener;
import com.calrator.androidclient.billing.IBillingCallbacks.OnRefreshPriceListener;
import com.calrator.androidclient.billing.IBillingHelper.SubscriptionType;
import com.calrator.androidclient.net.CheckPurchaseFragment;
import com.calrator.androidclient.net.CheckPurchaseFragment.Mode;
import com.calrator.androidclient.net.GetProfileTask;
import com.calrator.androidclient.util.AnalyticsHelper;
import com.calrator.androidclient.util.CustomHtmlTagHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SubscriptionFragment extends HideKeyboardFragment
		implements OnBillingStateUpdatedListener, OnRefreshPriceListener, OnClickListener {
	/**
	 * Assigned in initTextViews and reused by the profile receiver, so the receiver's redraw
	 * depends on initViews having run.
	 */
	private TextView mTvSubscriptionValidUntil;
	private BroadcastReceiver mProfileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast may arrive while the fragment is detached. Otherwise the text is redrawn
			// on the UI thread from freshly read config.
			if (SubscriptionFragment.this.getActivity() == null) return;
			SubscriptionFragment.this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateSubscriptionValidUntil(ConfigHelper.getConfig(getActivity()));
				}
			});
		}
	};
	private OnMenuItemClickListener mAccountMenuListener = new OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Unknown menu ids return false, leaving them unhandled. The hosting activity is cast
			// to IMainFragmentSwitcher to open change-password, and logout shows
			// SignOutDialogFragment.
			boolean processed = true;
			IMainFragmentSwitcher switcher = (IMainFragmentSwitcher) getActivity();
			switch (item.getItemId()) {
				case R.id.change_password:
					switcher.switchToChangePassword(null);
					break;

				case R.id.logout:
					SignOutDialogFragment.show(getActivity().getSupportFragmentManager());
					break;
				default:
					processed = false;
					break;
			}
			return processed;
		}
	};

	public SubscriptionFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_subcription, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		// initViews runs before the superclass call. It needs getView(), which onCreateView has
		// already supplied.
		initViews();
		super.onActivityCreated(savedInstanceState);
	}

	public void initViews() {
		ConfigHelper config = ConfigHelper.getConfig(getActivity());
		initTextViews(config);
		initTestAccessButton(config);
		initBuyButton();
		initYearSubsctiptionButton();
	}

	private void initYearSubsctiptionButton() {
		boolean discount = ConfigHelper.readYearDiscountAvailable(getActivity());
		// Exactly one of the two one-year buttons is visible: the discounted one when the stored
		// discount flag is true, the regular one otherwise.
		getView().findViewById(R.id.btn_buy_1_year_subscription).setVisibility(discount ? View.GONE : View.VISIBLE);
		getView().findViewById(R.id.btn_buy_1_year_subscription_discounted)
				.setVisibility(!discount ? View.GONE : View.VISIBLE);
	}

	private void initTestAccessButton(ConfigHelper config) {
		// The button is looked up through the activity, not the fragment view. When test mode is
		// off, the whole promo group is hidden and the button's listener is cleared to null.
		Button testButton = (Button) getActivity().findViewById(R.id.btn_request_promo_1);
		int visibility = View.GONE;
		OnClickListener onclickListener = null;
		if (config.isTestModeAllowed()) {
			visibility = View.VISIBLE;
			onclickListener = this;

			testButton.setText(config.getTestAccessLabel());
		}
		getView().findViewById(R.id.vg_additional_promo).setVisibility(visibility);
		testButton.setOnClickListener(onclickListener);
	}

	protected void initBuyButton() {
		// Every SubscriptionType's button gets this fragment as its click listener. A button keeps
		// its layout text until a non-empty cached price exists for its sku.
		for (SubscriptionType type : SubscriptionType.values()) {
			getView().findViewById(type.getButtonResId()).setOnClickListener(this);
			String productPrice = ConfigHelper.readPurchaseItemPrice(getActivity(), type.sku);
			if (!TextUtils.isEmpty(productPrice)) {
				setProducPriceToView(type, productPrice);
			}
		}
	}

	private void setProducPriceToView(SubscriptionType type, String price) {
		int buttonResId = type.getButtonResId();
		String text = getString(type.getLabelResId());
		StringBuilder priceSb = new StringBuilder(text);
		if (!TextUtils.isEmpty(price)) {
			// The discounted year button shows the cached regular year price struck through before
			// the new one. For example, label "X" with cached "10" and price "7" becomes "X
			// <s>10</s> <font color=...>7</font>". Other types put the price on a second line, as
			// "X<br/>7".
			if (type == SubscriptionType.SUB_1_YEAR_DISCOUNT) {
				String oldPrice = ConfigHelper.readPurchaseItemPrice(getActivity(), SubscriptionType.SUB_1_YEAR.sku);
				buildDiscountPriceString(priceSb, oldPrice, price);
			} else {
				priceSb.append("<br/>").append(price);
			}
		}
		String priceStr = priceSb.toString();
		// CustomHtmlTagHandler receives any tag Html.fromHtml does not recognise itself.
		Spanned spannedText = Html.fromHtml(priceStr, null, new CustomHtmlTagHandler());
		((Button) getView().findViewById(buttonResId)).setText(spannedText);
	}

	private void buildDiscountPriceString(StringBuilder priceSb, String oldPrice, String price) {
		priceSb.append(" ")
				.append("<s>")
				.append(oldPrice)
				.append("</s>")
				.append(" ")
				.append("<font color=\"" + getString(R.string.discount_price_color) + "\">")
				.append(price)
				.append("</font>");
	}

	private void initTextViews(ConfigHelper config) {
		mTvSubscriptionValidUntil = (TextView) getView().findViewById(R.id.tv_subscription_valid_until);
		initAccountViews(config);
		updateSubscriptionValidUntil(config);
	}

	private void updateSubscriptionValidUntil(ConfigHelper config) {
		// getValidTo is in seconds, and the long literal makes the millisecond product a long. A
		// zero or past end date shows the no-subscription text instead.
		long validToLong = config.getValidTo() * 1000l;
		if (validToLong > 0 && validToLong >= System.currentTimeMillis()) {
			SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
			Date validTo = new Date(config.getValidTo() * 1000l);
			String valid_until = df.format(validTo);
			// Days left are truncated by integer division: an end 2.5 days ahead shows 2, and less
			// than one day shows 0.
			int days_left = (int) ((config.getValidTo() * 1000l - System.currentTimeMillis()) / (1000l * 3600 * 24));
			valid_until += " (" + getActivity().getString(R.string.days_left) + days_left + ")";
			mTvSubscriptionValidUntil.setText(getString(R.string.subscription_valid_until, valid_until));
		} else {
			mTvSubscriptionValidUntil.setText(R.string.you_have_no_valid_subscription);
		}
	}

	private void initAccountViews(ConfigHelper config) {
		TextView tv = (TextView) getView().findViewById(R.id.tv_logged_in_email);
		tv.setText(config.getWebLogin());
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(getActivity(), v);
				popup.setOnMenuItemClickListener(mAccountMenuListener);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.account_actions, popup.getMenu());
				popup.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		SubscriptionType type = null;
		// The promo button adds a CheckPurchaseFragment in test-access mode and returns at once.
		// Purchase buttons map to a SubscriptionType, and an unmatched id leaves it null, so no
		// purchase starts.
		switch (v.getId()) {
			case R.id.btn_request_promo_1:
				new AnalyticsHelper(getActivity()).sendTestAccessStarted();
				Fragment checkFragment = new CheckPurchaseFragment(null, Mode.TEST_ACCESS);
				// commitAllowingStateLoss lets the transaction go through even after the activity
				// has saved its state.
				getActivity().getSupportFragmentManager().beginTransaction()
						.add(checkFragment, CheckPurchaseFragment.FRAGMENT_TAG)
						.commitAllowingStateLoss();
				return;
			case R.id.btn_buy_7_day_subscription:
				type = SubscriptionType.SUB_7_DAYS;
				break;
			case R.id.btn_buy_30_day_subscription:
				type = SubscriptionType.SUB_30_DAYS;
				break;
			case R.id.btn_buy_90_day_subscription:
				type = SubscriptionType.SUB_90_DAYS;
				break;
			case R.id.btn_buy_1_year_subscription:
				type = SubscriptionType.SUB_1_YEAR;
				break;
			case R.id.btn_buy_1_year_subscription_discounted:
				type = SubscriptionType.SUB_1_YEAR_DISCOUNT;
				break;
		}
		if (type != null) {
			((IBillingCallbacks) getActivity()).initPurchaseProcess(type);
		}
	}

	@Override
	public void onRefreshPrice(final SubscriptionType type, final String price) {
		// Price updates can arrive after the view is gone. The cache write and redraw are posted
		// to the UI thread because setProducPriceToView changes views.
		if (getView() == null || getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Saving first means the next initViews call shows this price from the cache.
				ConfigHelper.savePurchaseItemPrice(getActivity(), type.sku, price);
				setProducPriceToView(type, price);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() == null) return;
		// This check is what makes the IBillingCallbacks casts in onStop and onClick hold. onStop
		// undoes each registration made below.
		if (!(getActivity() instanceof IBillingCallbacks))
			throw new RuntimeException("Holding activity must implement IBillingCallbacks interface");
		IBillingCallbacks activity = ((IBillingCallbacks) getActivity());
		activity.setPriceListener(this);
		activity.addBillingStateListener(this);
		getActivity().registerReceiver(mProfileReceiver, new IntentFilter(GetProfileTask.ACTION_PROFILE_UPDATED));
	}

	@Override
	public void onStop() {
		super.onStop();
		if (getActivity() == null) return;
		IBillingCallbacks activity = ((IBillingCallbacks) getActivity());
		activity.setPriceListener(null);
		activity.removeBillingStateListener(this);
		getActivity().unregisterReceiver(mProfileReceiver);
	}

	@Override
	public void onBillingStateUpdated() {
		// Rebuilds everything from current config: texts, test button, prices and which one-year
		// button is visible.
		initViews();
	}
}
