/*
 * A no-argument callback that works out a data store's file when invoked. It passes the stored
 * application context and the owning provider's name to DataStoreFiles.fileFor. DataStoreProvider
 * creates one each time it builds a store.
 */
package unnamed;

import android.content.Context;

import java.io.File;

final class DataStoreFileProducer
        extends LambdaBase implements Producer {
    @Override
    public final File invoke() {
        Context applicationContext = context;
        Check.checkNotNullExpressionValue(applicationContext, "applicationContext");
        return DataStoreFiles.fileFor(applicationContext, DataStoreProvider.getName(provider));
    }

    DataStoreFileProducer(Context context, DataStoreProvider provider) {
        super(0);
        this.context = context;
        this.provider = provider;
    }

    final Context context;
    final DataStoreProvider provider;
}
