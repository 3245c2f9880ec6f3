/*
 * Gives a default value and reads or writes untyped data over streams with a Binding; reads may
 * throw CorruptionException.
 */
package unnamed;

import androidx.datastore.core.CorruptionException;

import java.io.InputStream;
import java.io.OutputStream;

public interface DataSerializer {
    Object getDefaultValue();

    Object readFrom(InputStream input, Binding binding) throws CorruptionException;

    Object writeTo(Object data, OutputStream output, Binding binding);
}
