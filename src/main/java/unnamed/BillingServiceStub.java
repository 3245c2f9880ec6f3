package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BillingServiceStub extends BaseBinder implements InAppBillingService {

    /**
     * Cast a {@link IBinder} object into a {@link InAppBillingService} interface. If the {@link
     * IBinder} is not local to this process then return an internal proxy for
     * inter-process communications.
     */
    public static InAppBillingService asInterface(IBinder binder) {
        // A null binder gives null, not a proxy.
        if (binder == null) {
            return null;
        }

        IInterface iInterface =
                binder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");

        // A non-null local interface means the binder lives in this process, so it is used
        // directly. Any other binder is wrapped in a proxy for cross-process calls.
        if (iInterface instanceof InAppBillingService) {
            return (InAppBillingService) iInterface;
        }

        return new BillingServiceProxy(binder);
    }
}
