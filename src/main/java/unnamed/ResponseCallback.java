/*
 * Callback for a Call2: an IOException on failure, else a Response2.
 */
package unnamed;

import java.io.IOException;

public interface ResponseCallback {

    void onFailure(Call2 call, IOException exception);

    void onResponse(Call2 call, Response2 response);
}
