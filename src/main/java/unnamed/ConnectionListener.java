/*
 * Starts or stops a connection and reports completion with a message string.
 */
package unnamed;

public interface ConnectionListener {
    
    void connect(boolean connecting, Callback2 callback);
    
    interface Callback2 {
        
        void onComplete(String errorMessage);
    }
}
