package unnamed;

/**
 * An OK dialog with a message and, optionally, a title.
 */
public class MessageDialogFragment extends AlertDialogFragment {

    public static MessageDialogFragment create(String message) {
        return withArguments(new MessageDialogFragment(), null, message);
    }

    public static MessageDialogFragment createWithTitle(String title, String message) {
        return withArguments(new MessageDialogFragment(), title, message);
    }
}
