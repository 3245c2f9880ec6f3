/*
 * Null-checks an enum values array and turns it into a Kotlin EnumEntries list, as VpnEvent does.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class EnumEntries2 {

    public static final EnumEntries createEntries(Enum[] entries) {

        Intrinsics.checkNotNullParameter(entries, "entries");
        return EnumEntriesKt.enumEntries(entries);
    }
}
