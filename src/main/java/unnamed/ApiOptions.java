/*
 * Holds an optional API name as immutable options and exposes it as a Bundle under the "api" key
 * only when the name is non-null. Equality and hash code depend on apiName alone, so two instances
 * with the same name, or both with a null name, are equal.
 */
package unnamed;

import android.os.Bundle;

public class ApiOptions implements com.google.android.gms.common.api.a.d {

    private final String apiName;

    ApiOptions(String apiName, Extension extension) {
        this.apiName = apiName;
    }

    public static Builder builder() {
        return new Builder(null);
    }

    /**
     * Returns a Bundle holding the API name, if one is set.
     */
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();

        if (this.apiName != null) {
            bundle.putString("api", this.apiName);
        }

        return bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ApiOptions)) {
            return false;
        }

        ApiOptions objOptions = (ApiOptions) obj;

        return ObjectUtils.equal(this.apiName, objOptions.apiName);
    }

    @Override
    public final int hashCode() {
        return ObjectUtils.hash(this.apiName);
    }

    /**
     * The Builder has no setter for apiName, so NO_OPTIONS has a null name and its toBundle
     * returns an empty Bundle.
     */
    public static final ApiOptions NO_OPTIONS = builder().build();

    public static class Builder {
        private String apiName;

        public ApiOptions build() {
            return new ApiOptions(this.apiName, null);
        }

        Builder(BuilderMarker builder) {
        }
    }

}
