package app.status;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

public class StatusException extends Exception {

  /**
   * Prevent normal instantiation of this base class.
   *
   * @deprecated To create an instance, use {@link #StatusException(String)} ,
   * {@link #StatusException(String , Throwable)}
   *
   * The detail message should not be empty.
   */
  @Deprecated
  protected StatusException() {
    super();
  }

  /**
   * Constructs an instance with the given detail message.
   *
   * The detail message should not be empty.
   *
   * @param detailMessage The detail message.
   */
  public StatusException(@NonNull String detailMessage) {
    // The message passes through Preconditions.checkNotEmpty with the error text before reaching Exception, so the check
    // runs before the object is built.
    super(Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty"));
  }

  /**
   * Constructs an instance with the given detail message and a throwable that was the cause.
   *
   * The detail message should not be empty.
   *
   * @param detailMessage The detail message.
   * @param cause         The throwable that was the cause.
   */
  public StatusException(@NonNull String detailMessage, Throwable cause) {
    // Same check as the single-argument form; the cause is handed on unchanged.
    super(Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty"), cause);
  }

}
