/*
 * Abstracts thread checks and executor creation. LooperScheduler binds both to one Looper:
 * isMainThread tests whether the calling thread runs that looper, and createExecutor hands the
 * looper, the given ny and the value 10 to j80.
 */
package unnamed;

import android.os.Looper;

public interface ThreadScheduler {

    boolean isMainThread();

    ox0 createExecutor(ny eventBusRef);

    class LooperScheduler implements ThreadScheduler {

        private final Looper looper;

        public LooperScheduler(Looper looper) {
            this.looper = looper;
        }

        @Override
        public ox0 createExecutor(ny eventBusRef) {
            return new j80(eventBusRef, looper, 10);
        }

        @Override
        public boolean isMainThread() {
            // Looper.myLooper returns null on a thread without a looper, so such threads report
            // false whenever a non-null looper was given.
            return looper == Looper.myLooper();
        }
    }

}
