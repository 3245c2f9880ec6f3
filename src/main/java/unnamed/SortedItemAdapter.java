/*
 * RecyclerView adapter base that builds a sorted list of server items from the stored VPN servers
 * and flags the current one as selected.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SortedItemAdapter extends RecyclerView.Adapter {

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    protected ArrayList buildSortedItems(final Context context) {
        final List<VpnServer2> vpnServers = VpnPrefs.getVpnServers(context);
        final ArrayList<ServerItem> sortedList = new ArrayList<ServerItem>();
        for (final VpnServer2 vpnServer : vpnServers) {
            sortedList.add(new ServerItem(context, vpnServer));
        }

        // Sorts by ServerItem's natural order. The current server is then found with indexOf,
        // which relies on ServerItem equality, not object identity.
        Collections.sort(sortedList);
        final VpnServer2 currentVpnServer = VpnPrefs.getCurrentVpnServer(context);
        // mark the currently selected server
        if (currentVpnServer != null) {
            final int indexOf = sortedList.indexOf(new ServerItem(context, currentVpnServer));
            // A current server that is absent from the list leaves every item unselected.
            if (indexOf >= 0) {
                sortedList.get(indexOf).setSelected(true);
            }
        }
        return sortedList;
    }
}
