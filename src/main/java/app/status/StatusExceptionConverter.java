package app.status;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;

public class StatusExceptionConverter implements StatusExceptionMapper {

  @Override
  public Exception getException(Status status) {
    // A status whose getStatusCode() returns 8 becomes a plain StatusException; every other value becomes
    // ApiException, and both take the message from getStatusMessage().
    if (status.getStatusCode() == 8) {
      return new StatusException(status.getStatusMessage());
    }
    return new ApiException(status.getStatusMessage());
  }
}
