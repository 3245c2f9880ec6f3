/*
 * Picks a channel implementation from a capacity and an overflow policy. It builds a
 * SuspendChannel when the policy is SUSPEND or the capacity is unbounded, and an OverflowChannel
 * otherwise. The negative capacities -1 and -2 are special cases. createChannel$default fills
 * omitted arguments from a bitmask before delegating.
 */
package unnamed;

public abstract class ChannelFactory {
    public static final Channel createChannel(int capacity, BufferOverflow bufferOverflow, Function1 value) {
        SuspendChannel channel;
        // A capacity of -2 takes the last branch: Channel.DEFAULT_CAPACITY with SUSPEND, or a
        // one-slot OverflowChannel with any other policy.
        if (capacity != -2) {
            int suspend = 0;
            // A capacity of -1 is accepted only with SUSPEND and becomes a one-slot channel that
            // drops the oldest element, so (-1, SUSPEND) yields OverflowChannel(1, DROP_OLDEST).
            if (capacity == -1) {
                if (bufferOverflow == BufferOverflow.SUSPEND) {
                    suspend = 1;
                }
                if (suspend == 0) {
                    throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow".toString());
                }
                channel = new OverflowChannel(1, BufferOverflow.DROP_OLDEST, (Function1) value);
            } else if (capacity != 0) {
                // Integer.MAX_VALUE yields a SuspendChannel whatever the overflow policy is.
                if (capacity == Integer.MAX_VALUE) {
                    channel = new SuspendChannel(Integer.MAX_VALUE, (Function1) value);
                } else if (bufferOverflow == BufferOverflow.SUSPEND) {
                    channel = new SuspendChannel(capacity, (Function1) value);
                } else {
                    channel = new OverflowChannel(capacity, bufferOverflow, (Function1) value);
                }
            } else if (bufferOverflow == BufferOverflow.SUSPEND) {
                channel = new SuspendChannel(0, (Function1) value);
            } else {
                // A capacity of 0 with a non-SUSPEND policy is raised to a single slot.
                channel = new OverflowChannel(1, bufferOverflow, (Function1) value);
            }
        } else if (bufferOverflow == BufferOverflow.SUSPEND) {
            return new SuspendChannel(Channel.DEFAULT_CAPACITY.getCapacity(), (Function1) value);
        } else {
            channel = new OverflowChannel(1, bufferOverflow, (Function1) value);
        }
        return channel;
    }
    
    public static Channel createChannel$default(int capacity, BufferOverflow bufferOverflow, Function1 function1, final int mask, final Object marker) {
        // Each set mask bit replaces one argument with its default: 0x1 sets capacity 0, 0x2 sets
        // SUSPEND and 0x4 sets a null function. For example, mask 0x3 becomes createChannel(0,
        // SUSPEND, function1), which is a SuspendChannel(0). marker is not read.
        if ((mask & 0x1) != 0x0) {
            capacity = 0;
        }
        if ((mask & 0x2) != 0x0) {
            bufferOverflow = BufferOverflow.SUSPEND;
        }
        if ((mask & 0x4) != 0x0) {
            function1 = null;
        }
        return createChannel(capacity, bufferOverflow, function1);
    }
}
