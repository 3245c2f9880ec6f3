/*
 * Immutable holder of two values with value equality, a matching hash code and a "(first, second)"
 * string form. component1 and component2 return the same fields as the getters.
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) other;
        // Both parts must match through Preconditions.areEqual; the same instance short-circuits
        // to true, and any object that is not a Pair gives false.
        if (!Preconditions.areEqual(this.first, pair.first)) {
            return false;
        }
        if (!Preconditions.areEqual(this.second, pair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object obj = this.first;
        int i = 0;
        // The hash is first's hash times 31 plus second's hash, with a null part counting as 0.
        // For example, part hashes 3 and 5 give 3*31+5 = 98, and (null, null) gives 0.
        int i2 = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        if (obj2 != null) {
            i = obj2.hashCode();
        }
        return i2 + i;
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
