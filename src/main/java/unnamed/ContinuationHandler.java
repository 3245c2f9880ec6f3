/*
 * Contract for handlers that take a Bundle2 and a Binding and expose a Descriptor.
 */
package unnamed;

public interface ContinuationHandler
{
  Object handle(Bundle2 entity, Binding receiver);
  
  Descriptor getDescriptor();
}
