/*
 * Sends an EventRequest and delivers its outcome to a ResultCallback.
 */
package unnamed;

interface EventCallback {
    void send(EventRequest request, ResultCallback callback);
}
