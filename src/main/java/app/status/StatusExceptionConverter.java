package app.status;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;

public class StatusExceptionConverter implements StatusExceptionMapper {

  @Override
  public Exception getException(Status status) {
    // A status whose getStatusCode() is INTERNAL_ERROR becomes a plain StatusException; every other
    // value becomes ApiException, and both take the message from getStatusMessage().
    if (status.getStatusCode() == CommonStatusCodes.INTERNAL_ERROR) {
      return new StatusException(status.getStatusMessage());
    }
    return new ApiException(status.getStatusMessage());
  }
}
