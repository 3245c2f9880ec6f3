/*
 * Builds a list dialog of server countries, with one row for each distinct non-null country code
 * among the saved VPN servers, in the order the servers come and labelled with that server's
 * display name. Tapping a row saves its country code as the current server.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.calrator.androidclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the country of the VPN server to use, from the servers the app knows; the
 * choice is saved as the current server.
 */
public class DefaultCountryDialogFragment extends BaseDialogFragment {
    public static final String TAG = "DefaultCountryDialogFragment";

    @Override
    public AlertDialog.Builder createDialogBuilder(Bundle savedInstanceState) {
        // The click listener below keeps this context, and the application context is not tied to
        // the fragment's activity.
        final Context context = requireContext().getApplicationContext();
        final List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // codes and names grow together, so row index which maps straight to codes.get(which). For
        // example, servers coded de, us, de give two rows, because codes.contains finds the second
        // de and skips it.
        for (Object item : VpnPrefs.getVpnServers(context)) {
            VpnServer2 server = (VpnServer2) item;
            if (server.getCountryCode() != null && !codes.contains(server.getCountryCode())) {
                codes.add(server.getCountryCode());
                names.add(DefaultCountry.getServerDisplayName(context, server));
            }
        }
        return super.createDialogBuilder(savedInstanceState)
                .setTitle(R.string.default_country_dialog_title)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VpnPrefs.saveCurrentVpnServer(context, codes.get(which));
                    }
                });
    }
}
