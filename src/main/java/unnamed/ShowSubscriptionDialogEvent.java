package unnamed;

/**
 * Posted (sticky) to ask the main screen to show the subscription dialog.
 */
public class ShowSubscriptionDialogEvent {
}
