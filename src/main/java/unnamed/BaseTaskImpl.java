/*
 * Final concrete subclass of BaseTask that adds no members of its own.
 */
package unnamed;

public final class BaseTaskImpl extends BaseTask
{
}
