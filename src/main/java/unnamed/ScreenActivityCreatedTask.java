/*
 * Deferred task that reports an activity creation to the measurement service. It captures the
 * callbacks owner, the activity and its extras. execute rebuilds the extras, wraps the activity
 * and passes both, with the task's timestamp, to the service, which must be non-null.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

final class ScreenActivityCreatedTask extends MeasurementHost.Task {
    private final Bundle extras;
    private final MeasurementHost.ActivityCallbacks owner;
    private final Activity activity;

    ScreenActivityCreatedTask(MeasurementHost.ActivityCallbacks owner, Bundle extras, Activity activity) {
        // Inner-class super call that ties the task to owner's enclosing MeasurementHost.
        owner.outer.super();
        this.extras = extras;
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    final void execute() {
        MeasurementService service;
        Bundle bundle;
        // only the screen service bundle is forwarded
        if (this.extras != null) {
            bundle = new Bundle();
            if (this.extras.containsKey("com.google.app_measurement.screen_service")) {
                Object obj = this.extras.get("com.google.app_measurement.screen_service");
                if (obj instanceof Bundle) {
                    bundle.putBundle("com.google.app_measurement.screen_service", (Bundle) obj);
                }
            }
        } else {
            bundle = null;
        }
        service = MeasurementHost.getService(this.owner.outer);
        ((MeasurementService) Preconditions.checkNotNull(service)).onActivityCreated(WrapperFactory.wrap(this.activity), bundle, this.timestamp);
    }
}
