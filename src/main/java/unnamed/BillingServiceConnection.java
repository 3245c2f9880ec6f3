/*
 * Abstract type combining ServiceConnection with another interface, adding no members.
 */
package unnamed;

import android.content.ServiceConnection;

abstract public class BillingServiceConnection implements
    com.google.android.gms.common.api.a.f, ServiceConnection { }
