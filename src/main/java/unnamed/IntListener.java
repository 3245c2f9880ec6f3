/*
 * Listener variant that receives an int index through onIndex.
 */
package unnamed;

public interface IntListener extends Listener
{
  void onIndex(int index);
}
