/*
 * BillingException subtype that is built from either a message or a boolean.
 */
package unnamed;

public class ParamException extends BillingException
{
  public ParamException(final String message)
  {
    super(message);
  }
  
  public ParamException(final boolean value)
  {
    super(value);
  }
}
