/*
 * The StatusException subtype that StatusExceptionConverter returns for non-internal status codes.
 */
package app.status;

import androidx.annotation.NonNull;

public class ApiException extends StatusException {
  public ApiException(@NonNull String detailMessage) {
    super(detailMessage);
  }

}
