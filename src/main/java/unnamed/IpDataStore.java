package unnamed;

import com.calrator.androidclient.services.ip_data.IpDataHolder;

/**
 * The signed-in user's connection data kept in memory (the IP data of the current network);
 * logout clears it.
 */
public class IpDataStore implements DataHolder {

    @Override
    public void clear() {
        IpDataHolder.getInstance().setIpDataResponse(null);
    }
}
