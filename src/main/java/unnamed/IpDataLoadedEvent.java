package unnamed;

/**
 * Posted when the IP data held by IpDataHolder changed, or when requesting it gave up; the data
 * itself is read from IpDataHolder.
 */
public class IpDataLoadedEvent {
}
