package app.status;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.t;

public class StatusExceptionConverter implements t {

  @Override
  public Exception a(Status status) {
    // A status whose g() returns 8 becomes a plain StatusException; every other value becomes
    // ApiException, and both take the message from m().
    if (status.g() == 8) {
      return new StatusException(status.m());
    }
    return new ApiException(status.m());
  }
}
