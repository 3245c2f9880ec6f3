/*
 * Chained builder whose tag and enabled setters can each throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface Builder {

    public Builder withTag(String key) throws IOException;

    public Builder withEnabled(boolean newValue) throws IOException;
}
