/*
 * Immutable start and end longs made by a Builder whose fields default to 0, so DEFAULT spans 0 to
 * 0.
 */
package unnamed;

public final class TimeRange {
  private static final TimeRange DEFAULT = builder().build();

  private final long start;
  private final long end;

  TimeRange(long start, long end) {
    this.start = start;
    this.end = end;
  }

  public static Builder builder() {
    return new Builder();
  }

  public long getStart() {
    return start;
  }

  public long getEnd() {
    return end;
  }

  /** Builder for {@link TimeRange}. */
  public static final class Builder {
    private long start = 0L;
    private long end = 0L;

    Builder() {
    }

    /**
     * Each build copies the current values, so one Builder can make several ranges and later
     * setters don't change earlier ones.
     */
    public TimeRange build() {
      return new TimeRange(start, end);
    }

    public Builder setStart(long start) {
      this.start = start;
      return this;
    }

    public Builder setEnd(long end) {
      this.end = end;
      return this;
    }
  }
}
