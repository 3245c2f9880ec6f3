package unnamed;

/**
 * Sets the injected field of a {@link NetworkClient}.
 */
public abstract class NetworkClientInjector implements Injector {
    public static void injectDialogHelper(NetworkClient instance, DialogHelper dialogHelper) {
        instance.dialogHelper = dialogHelper;
    }
}
