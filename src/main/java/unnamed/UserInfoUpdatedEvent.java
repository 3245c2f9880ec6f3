package unnamed;

/**
 * Posted when the stored account data (login, subscription) has been updated.
 */
public class UserInfoUpdatedEvent {
}
