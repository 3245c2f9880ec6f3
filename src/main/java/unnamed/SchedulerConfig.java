/*
 * Value object holding a clock and a map of values, both required to be non-null at construction.
 * Equality is by content against any AbstractSchedulerConfig, reading the other side through
 * getClock and getValues. hashCode combines the same two fields, so equal configs hash alike.
 */
package unnamed;

import java.util.Map;

final class SchedulerConfig extends AbstractSchedulerConfig {
    private final TimeProvider clock;
    private final Map values;

    SchedulerConfig(TimeProvider timeProvider, Map map) {
        // A null argument fails at once with a NullPointerException naming the field, and the
        // clock is checked first.
        if (timeProvider == null) {
            throw new NullPointerException("Null clock");
        } else {
            this.clock = timeProvider;
            if (map == null) {
                throw new NullPointerException("Null values");
            } else {
                this.values = map;
            }
        }
    }

    @Override
    TimeProvider getClock() {
        return this.clock;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (obj instanceof AbstractSchedulerConfig) {
            AbstractSchedulerConfig schedulerConfig = (AbstractSchedulerConfig) obj;
            if (!this.clock.equals(schedulerConfig.getClock()) || !this.values.equals(schedulerConfig.getValues())) {
                z = false;
            }
            return z;
        }
        return false;
    }

    @Override
    Map getValues() {
        return this.values;
    }

    @Override
    public int hashCode() {
        // Only the fields compared in equals feed the hash, which keeps it consistent with equals.
        return ((this.clock.hashCode() ^ 1000003) * 1000003) ^ this.values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SchedulerConfig{clock=");
        stringBuilder.append(this.clock);
        stringBuilder.append(", values=");
        stringBuilder.append(this.values);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
