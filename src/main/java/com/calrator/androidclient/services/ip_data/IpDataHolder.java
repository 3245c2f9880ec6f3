/*
 * Process-wide holder of the latest IP data response. Each set, including a set to null, removes
 * the sticky IpDataLoadingEvent and posts IpDataLoadedEvent, so subscribers know to read the
 * getter. The nested holder class creates the single instance on the first getInstance call, and
 * JVM class initialisation makes that creation thread-safe.
 */
package com.calrator.androidclient.services.ip_data;

import com.calrator.androidclient.net.models.ipdata.IpDataResponse;

import unnamed.EventBus2;
import unnamed.IpDataLoadingEvent;
import unnamed.IpDataLoadedEvent;

public class IpDataHolder {

    private IpDataResponse ipDataResponse;

    public static IpDataHolder getInstance() {
        return SingletonHolder.getInstance();
    }

    public synchronized IpDataResponse getIpDataResponse() {
        return ipDataResponse;
    }

    /**
     * Package-private so IpDataManagerService can end the loading state without new data once its
     * retries run out.
     */
    void postIpDataChanged() {
        EventBus2.getDefault().removeSticky(IpDataLoadingEvent.class);
        EventBus2.getDefault().post(new IpDataLoadedEvent());
    }

    /**
     * Synchronized together with the getter; the events are posted while the lock is held. Returns
     * this so calls can be chained.
     */
    public synchronized IpDataHolder setIpDataResponse(IpDataResponse ipDataResponse) {
        this.ipDataResponse = ipDataResponse;
        postIpDataChanged();
        return this;
    }

    private static abstract class SingletonHolder {
        private static final IpDataHolder instance = new IpDataHolder();

        static IpDataHolder getInstance() {
            return instance;
        }
    }
}
