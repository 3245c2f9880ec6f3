/*
 * A Runnable that, when run, hands its stored map entry to EntryProcessor.process with null as the
 * second argument.
 */
package unnamed;

import java.util.Map;

public final
class EntryRunnable
        implements Runnable {
    @Override
    public final void run() {
        EntryProcessor.process(entry, null);
    }

    public final Map.Entry entry;

    public EntryRunnable(Map.Entry entry, EntrySource source) {
        this.entry = entry;
    }
}
