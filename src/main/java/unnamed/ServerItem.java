package unnamed;

import android.content.Context;

/**
 * A row of the server list: the server, its display name and whether it is the selected one.
 * Items are equal when their servers are, and sort by display name.
 */
public class ServerItem implements Comparable<ServerItem> {
    private final VpnServer2 server;
    private final String name;
    private boolean selected;

    public ServerItem(Context context, VpnServer2 server) {
        this.server = server;
        this.name = DefaultCountry.getServerDisplayName(context, server);
    }

    public VpnServer2 getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(ServerItem other) {
        return name.compareToIgnoreCase(other.name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServerItem && server.equals(((ServerItem) o).server);
    }

    @Override
    public int hashCode() {
        return server.hashCode();
    }
}
