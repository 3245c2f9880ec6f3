/*
 * Every binding is read off the single Application passed in, so the Context handed out is the
 * application itself rather than an activity, and the Resources and PackageManager come from it as
 * well.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Gives the component the running application and what is read from it.
 */
public class ActivityModule {
    private final Application application;

    public ActivityModule(Application application) {
        this.application = application;
    }

    Application provideApplication() {
        return application;
    }

    Context provideContext() {
        return application;
    }

    Resources provideResources() {
        return application.getResources();
    }

    PackageManager providePackageManager() {
        return application.getPackageManager();
    }
}
