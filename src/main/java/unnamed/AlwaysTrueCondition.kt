/*
 * A context predicate that returns true for every context given.
 */
package unnamed

import android.content.Context

object AlwaysTrueCondition : (Context) -> Boolean {

    override fun invoke(context: Context): Boolean = true
}
