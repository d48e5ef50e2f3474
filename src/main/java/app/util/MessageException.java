/*
 * Unchecked exception whose only content is the given message text.
 */
package app.util;

public class MessageException extends RuntimeException {
  public MessageException(String localizedMessage) {
    super(localizedMessage);
  }
}
