package app.status;

import androidx.annotation.f0;

/**
 * Thrown for any non-empty status message that the converter does not map to the base
 * StatusException.
 */
public class ApiException extends StatusException {
  public ApiException(@f0 String detailMessage) {
    super(detailMessage);
  }

}
