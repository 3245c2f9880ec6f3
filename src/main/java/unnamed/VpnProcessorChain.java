package unnamed;

/**
 * Takes each VPN state change the state machine makes.
 */
public interface VpnProcessorChain {

    void process(StateChangeEvent event);
}
