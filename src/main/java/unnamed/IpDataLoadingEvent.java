package unnamed;

/**
 * Posted sticky when a request for the external IP data starts; removed when the answer is in.
 */
public class IpDataLoadingEvent {
}
