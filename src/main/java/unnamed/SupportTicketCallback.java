package unnamed;

/**
 * Adds submit for a TicketRequest on top of the ResultCallback contract.
 */
public interface SupportTicketCallback extends ResultCallback {
    void submit(TicketRequest request);
}
