/*
 * Abstract value type for a client record holding settings, items, a name, a state, start and end
 * times and a count; its concrete Builder is AutoValue_ClientModel.Builder. The public setCount
 * and setName forward to package-private abstract setters, and setCount boxes its int into the
 * Integer that setCountValue takes.
 */
package unnamed;

import java.util.List;

public abstract class ClientModel {

  public static ClientModel.Builder builder() {
    return new AutoValue_ClientModel.Builder();
  }

  public abstract ClientSettings getConfig();

  public abstract List getItems();

  public abstract String getName();

  public abstract State getState();

  public abstract long getStartTime();

  public abstract long getEndTime();

  public abstract Integer getCount();

  public abstract static class Builder {
    public Builder setCount(int count) {
      return setCountValue(count);
    }

    public Builder setName(String name) {
      return setNameValue(name);
    }

    abstract Builder setNameValue(String name);

    abstract Builder setCountValue(Integer count);

    public abstract Builder setConfig(ClientSettings settings);

    public abstract Builder setItems(List items);

    public abstract Builder setState(State state);

    public abstract Builder setStartTime(long time);

    public abstract Builder setEndTime(long time);

    public abstract ClientModel build();
  }
}
