package unnamed;

import android.content.Context;

import com.calrator.androidclient.util.AppSettings;

/**
 * Gives the component the support and rating parts: the log extractor, the support mail, the
 * store page helper, the rate prompt's preferences and the VPN event handler that shows it.
 */
public class LogModule {

    LogExtractorHelper provideLogExtractorHelper(Context context) {
        return new LogExtractorHelper(context);
    }

    /** The support mails, to the remotely configured support address, with the log attached. */
    MailTicketWrapper provideSupportManager(Context context, AppSettings.LoginPrefs loginPrefs, AppSettings appSettings, LogExtractor logExtractor) {
        return new MailTicketWrapper(context, loginPrefs, appSettings, logExtractor);
    }

    ProductSource provideProductSource(Context context) {
        return new ProductSource(context);
    }

    AppSettings.AppRatePrefs provideAppRatePrefs(Context context, AppSettings appSettings) {
        return appSettings.new AppRatePrefs(context);
    }

    VpnEventHandler provideVpnStatus(AppSettings.AppRatePrefs appRatePrefs) {
        return new VpnEventHandler(appRatePrefs);
    }

    OpenStoreHelper provideOpenStoreHelper(Context context) {
        return new OpenStoreHelper(context);
    }
}
