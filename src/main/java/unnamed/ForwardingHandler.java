/*
 * A LooperHandler bound to the given Looper that routes every message it receives to
 * HandlerOwner.handleMessage, together with the owner it was built with.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

final
class ForwardingHandler
        extends LooperHandler {
    @Override
    public final
    void handleMessage(Message message) {
        HandlerOwner.handleMessage(owner, message);
    }

    final HandlerOwner owner;

    ForwardingHandler(HandlerOwner owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

}
