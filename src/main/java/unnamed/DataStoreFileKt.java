/*
 * Builds the File for a named data store inside a datastore subfolder of the application context's
 * internal files directory, after null-checking both arguments.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public abstract class DataStoreFileKt {
    public static final File dataStoreFile(Context context, String fileName) {
        Check.checkParameterNotNull(context, "<this>");
        Check.checkParameterNotNull(fileName, "fileName");
        return new File(context.getApplicationContext().getFilesDir(), Check.concat("datastore/", fileName));
    }
}
