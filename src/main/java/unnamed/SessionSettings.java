/*
 * Setters for session callbacks, sinks and the session id, whose fields come from
 * BaseSessionSettings. setEventSink and setSessionId lock on the instance.
 */
package unnamed;

public class SessionSettings extends BaseSessionSettings {

    public void setCallbackData(DataConsumer callbackData) {
        this.callbackData = callbackData;
    }

    public void setDataSink(DataConsumer dataSink) {
        this.dataSink = dataSink;
    }

    public synchronized void setEventSink(EventSink eventSink) {
        this.eventSink = eventSink;
    }

    public synchronized void setSessionId(String sessionId) {
        // ensureModifiable runs before validation, so a settings object that may not be changed
        // rejects even a valid id.
        ensureModifiable();
        if (sessionId == null || sessionId.isEmpty()) {
            throw new IllegalArgumentException("Session identifier is not allowed to be empty or null!");
        }
        this.sessionId = sessionId;
    }
}
