/*
 * Drives purchase restoration for the activities that extend it, reacting to sticky bus events on
 * the main thread. checkPurchases reads the billing manager's restored purchases and either
 * queries the store under a timeout or branches on the provider's restore state. A successful
 * AutoRenewEvent then starts a receipt login, and the resulting ReceiptLoginEvent ends the flow
 * with a success or error dialog. The handler field is the shared wait state:
 * schedulePurchaseWaitTimeout creates it, cancelTimeout clears it, and AutoRenewEvent is acted on
 * only while it is non-null. If the delay runs out first, a sticky RestorePurchaseTimeoutEvent is
 * posted and handled here.
 */
package com.calrator.androidclient.activities

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper
import com.calrator.androidclient.services.VpnServersListManagerService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode
import unnamed.AutoRenewEvent
import unnamed.AutoRenewState
import unnamed.AutoRestoreStartEvent
import unnamed.BillingManager
import unnamed.DialogUtils
import unnamed.EventBus2
import unnamed.EventSubscriber
import unnamed.Logger2
import unnamed.PurchaseListener
import unnamed.PurchaseSource
import unnamed.ReceiptLoginEvent
import unnamed.ReceiptLoginHelper
import unnamed.RestorePurchaseTimeoutEvent
import unnamed.StatsHelper
import unnamed.Strings
import unnamed.SubscriptionDialogs

abstract class PurchaseRestoreActivity : VpnBaseActivity() {

    /**
     * Supplies the current purchase, the restore state and the product info that every event
     * handler and restore branch reads.
     */
    lateinit var currentPurchaseProvider: PurchaseListener

    var subscriptionHelper: SubscriptionDialogs = SubscriptionDialogs()

    lateinit var iloginWithReceiptHelper: ReceiptLoginHelper

    lateinit var autoRenewRequestHelper: PurchaseListener

    lateinit var purchaseHelper: BillingManager

    lateinit var analytics: StatsHelper

    /**
     * Non-null only while a purchase-wait timeout is pending, so it doubles as the in-progress
     * flag checked by the AutoRenewEvent handler and by handleRestoreState.
     */
    private var handler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit fields above are read by every event handler, so they must be set here
        // through the component before any event is handled.
        app.component.inject(this)
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceiveAutoRestoreStartEvent(event: AutoRestoreStartEvent) {
        // Removing the sticky event first means a subscriber registered later, such as a recreated
        // activity, does not receive the same request again.
        EventBus2.getDefault().removeStickyEvent(event)

        Logger2.debug(javaClass, "Call restore purchases automatically on 1404 error")

        checkPurchases()
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN, sticky = true)
    fun onShowRestorePurchaseTimeoutError(event: RestorePurchaseTimeoutEvent) {
        EventBus2.getDefault().removeStickyEvent(event)

        DialogUtils.dismissProgress(supportFragmentManager)

        // Clearing the handler also makes any AutoRenewEvent that arrives after the timeout be
        // dropped.
        cancelTimeout()

        // A missing product is only logged; the analytics call below still runs and receives the
        // null.
        if (currentPurchaseProvider.getProductInfo(purchaseHelper) == null) {
            Logger2.error(javaClass, "TimeoutError, restored purchase is null")
        }
        analytics.logRestoreTimeout(currentPurchaseProvider.getProductInfo(purchaseHelper), PurchaseSource.current())
        DialogUtils.showInfoDialog(
            supportFragmentManager,
            getString(Strings.error_title),
            getString(Strings.restore_purchase_timeout)
        )
    }

    @EventSubscriber(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveAutoRenew(event: ReceiptLoginEvent) {
        EventBus2.getDefault().removeStickyEvent(event)
        cancelTimeout()
        DialogUtils.dismissProgress(supportFragmentManager)
        // On success the server list service is started, settings are refreshed, the restore flag
        // is cleared and the current purchase is handed to autoRenewRequestHelper; the activity
        // finishes once the success dialog is dismissed.
        if (event.isSuccess()) {
            VpnServersListManagerService.start(this)
            VpnBaseActivity.updateSettings()
            appSettings.setRestoreRequired(false)
            autoRenewRequestHelper.onPurchase(currentPurchaseProvider.getCurrentPurchase())
            DialogUtils.showDismissableDialog(
                supportFragmentManager,
                getString(Strings.restore_success_title),
                getString(Strings.restore_success_message),
                DialogInterface.OnDismissListener { finish() }
            )
        } else {
            DialogUtils.showInfoDialog(
                supportFragmentManager,
                getString(Strings.error_title),
                event.getMessage(applicationContext)
            )
        }
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceiveAutoRenew(event: AutoRenewEvent) {
        EventBus2.getDefault().removeStickyEvent(event)
        // Without a pending timeout the event is ignored, for example after the timeout or a
        // ReceiptLoginEvent has already cleared the handler.
        if (handler != null) {
            if (event.isSuccess()) {
                // The timeout stays armed here; it is cancelled when the ReceiptLoginEvent or the
                // timeout event arrives.
                iloginWithReceiptHelper.loginWithReceipt(currentPurchaseProvider.getCurrentPurchase())
            } else {
                cancelTimeout()
                DialogUtils.dismissProgress(supportFragmentManager)
                DialogUtils.showInfoDialog(
                    supportFragmentManager,
                    getString(Strings.error_title),
                    event.getMessage(applicationContext)
                )
            }
        }
    }

    protected fun checkPurchases() {
        val restoredPurchases = purchaseHelper.getRestoredPurchases()
        // A null result does nothing at all: no dialog, no query and no timeout.
        restoredPurchases?.let {
            if (restoredPurchases.isEmpty()) {
                DialogUtils.showTextDialog(
                    this,
                    supportFragmentManager,
                    null,
                    getString(Strings.restoring_purchases)
                )
                purchaseHelper.queryPurchases()
                schedulePurchaseWaitTimeout()
            } else {
                // Purchases already restored, so the next step depends on the provider's restore
                // state.
                handleRestoreState()
            }
        }
    }

    private fun handleRestoreState() {
        val restoreState = currentPurchaseProvider.getRestoreState()
        if (restoreState == AutoRenewState.VALID_FOR_ANOTHER_ANONYMOUS_USER || restoreState == AutoRenewState.VALID_AUTO_RENEW) {
            DialogUtils.dismissProgress(supportFragmentManager)
            DialogUtils.showTextDialog(
                this,
                supportFragmentManager,
                null,
                getString(Strings.restoring_purchases)
            )
            // Only one wait at a time: if a timeout is already pending, neither a new timeout nor
            // a second query is started.
            if (handler == null) {
                schedulePurchaseWaitTimeout()
                purchaseHelper.queryPurchases()
            }
        } else if (restoreState == AutoRenewState.NO_AUTO_RENEW) {
            DialogUtils.showTextDialog(
                this,
                supportFragmentManager,
                null,
                getString(Strings.restoring_purchases)
            )
            // NO_AUTO_RENEW: settings are refreshed, the billing manager restores purchases, and
            // the dialogs are closed after 1 second (1000 ms).
            VpnBaseActivity.updateSettings()
            purchaseHelper.restorePurchases()
            restoreAfterDelay(TimeUnit.SECONDS.toMillis(1))
        } else if (restoreState == AutoRenewState.VALID_AUTO_RENEW) {
            restoreAfterDelay(TimeUnit.SECONDS.toMillis(1))
        } else if (restoreState == AutoRenewState.WRONG_USER_AUTO_RENEW) {
            // Unlike the states above, this branch queries without showing the restoring text
            // dialog.
            if (handler == null) {
                schedulePurchaseWaitTimeout()
                purchaseHelper.queryPurchases()
            }
        } else if (restoreState == AutoRenewState.VALID_AUTO_RENEW) {
            Logger2.info(this@PurchaseRestoreActivity.javaClass, "User update inventory")
            purchaseHelper.queryPurchases()
        } else {
            // Any other state closes progress, shows the subscription dialog and records that
            // restore was unavailable.
            DialogUtils.dismissProgress(supportFragmentManager)
            subscriptionHelper.show(supportFragmentManager)
            val productInfo = currentPurchaseProvider.getProductInfo(purchaseHelper)
            if (productInfo == null) {
                Logger2.error(javaClass, "User is regular. Restore process is forbidden")
            }
            analytics.logRestoreUnavailable(productInfo, null, PurchaseSource.current())
        }
    }

    // Waits off the main thread, then closes the restore dialogs
    private fun restoreAfterDelay(delay: Long) {
        // GlobalScope is not tied to the activity's lifecycle, so the dismissal still runs if the
        // activity has finished during the delay.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                kotlinx.coroutines.delay(delay)
            }
            DialogUtils.dismissDialogs(supportFragmentManager)
            DialogUtils.dismissProgress(supportFragmentManager)
        }
    }

    private fun cancelTimeout() {
        // Passing null removes every pending callback on this handler, including the scheduled
        // postTimeoutEvent.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    private fun schedulePurchaseWaitTimeout() {
        // A Handler built this way uses the calling thread's looper; the callers here run on the
        // main thread, so the timeout fires there too.
        handler = Handler()
        // postDelayed takes milliseconds, so the remote config value refreshPurchaseWaitingDelay
        // is read as a delay in ms.
        handler?.postDelayed(
            this@PurchaseRestoreActivity::postTimeoutEvent,
            FirebaseRemoteConfigHelper.INSTANCE.refreshPurchaseWaitingDelay
        )
    }

    private fun postTimeoutEvent() {
        // Posted as sticky so onShowRestorePurchaseTimeoutError still receives it if the activity
        // subscribes only after it is posted.
        EventBus2.getDefault().postSticky(RestorePurchaseTimeoutEvent())
    }
}
