/*
 * Shows facts about the installed app and lets the user write to support with them. onCreate
 * injects the login prefs, the support mail wrapper and the product source. onViewCreated then
 * fills a text view with describe, and onClick reuses describe as the body of a mailto intent, so
 * the screen and the e-mail carry the same text.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrator.androidclient.R;
import com.calrator.androidclient.util.AppSettings;

/**
 * About the product: the app's name and version, the signed-in account, where the app came from,
 * and a button that writes to support.
 */
public class ProductDialogFragment extends BaseFragment implements View.OnClickListener {
    AppSettings.LoginPrefs loginPrefs;
    MailTicketWrapper supportManager;
    ProductSource productSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onViewCreated, because describe reads the injected fields.
        appComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.product_info)).setText(describe(requireContext()));
        view.findViewById(R.id.product_contact_support).setOnClickListener(this);
    }

    /** One line each: app and version, account id (when signed in), and the app's source. */
    String describe(Context context) {
        StringBuilder text = new StringBuilder()
                .append(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .append(' ').append(versionName(context));
        // A signed-out user, with an empty or null id, gets no account line. Otherwise the text
        // reads like "Name 1.0\nAccount: 42\nSource: …", where the source line is the product
        // source's toString().
        if (!TextUtils.isEmpty(loginPrefs.getUserId())) {
            text.append('\n').append("Account: ").append(loginPrefs.getUserId());
        }
        text.append('\n').append("Source: ").append(productSource);
        return text.toString();
    }

    private static String versionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package's own info is not found, the version is empty and the first line ends
            // in the space appended before it.
            return "";
        }
    }

    /** Opens an e-mail app addressed to support, with this screen's details as the text. */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportManager.getSupportAddress()));
        intent.putExtra(Intent.EXTRA_TEXT, describe(requireContext()));
        // Caught so that a device with no app for mailto links only logs a warning instead of
        // crashing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.warning(getClass(), "No e-mail app to write to support");
        }
    }
}
