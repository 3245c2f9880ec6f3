/*
 * Static setters that write the three package-private fields of ProductDialogFragment directly,
 * which only code in the same package can do. None of them checks its argument.
 */
package unnamed;

import com.calrator.androidclient.util.AppSettings;

/**
 * Sets the fields of ProductDialogFragment beyond the BaseFragment ones.
 */
public abstract class ProductDialogFragmentInjector implements Injector {
    public static void injectLoginPrefs(ProductDialogFragment instance, AppSettings.LoginPrefs loginPrefs) {
        instance.loginPrefs = loginPrefs;
    }

    public static void injectSupportManager(ProductDialogFragment instance, MailTicketWrapper supportManager) {
        instance.supportManager = supportManager;
    }

    public static void injectProductSource(ProductDialogFragment instance, ProductSource productSource) {
        instance.productSource = productSource;
    }
}
