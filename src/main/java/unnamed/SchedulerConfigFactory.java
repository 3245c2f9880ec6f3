/*
 * Static entry point that delegates creating a config for a clock to
 * AbstractSchedulerConfig.createDefault.
 */
package unnamed;

public abstract class SchedulerConfigFactory {
    static AbstractSchedulerConfig createConfig(TimeProvider clock) {
        return AbstractSchedulerConfig.createDefault(clock);
    }
}
