package unnamed;

/**
 * The kinds of notification {@link NotificationHelper} posts. Each kind posts and cancels under its
 * own id, so at most one notification of a kind is visible.
 */
public enum NotificationType {
    /** The network monitor's foreground notification; it offers Connect. */
    MAIN_SERVICE(1),
    /** The VPN connection status; it offers Disconnect. */
    OPEN_VPN(2),
    /** A message from the server. */
    MESSAGES(3);

    /** The id the kind's notification is posted and cancelled under. */
    public final int notificationId;

    NotificationType(int notificationId) {
        this.notificationId = notificationId;
    }
}
