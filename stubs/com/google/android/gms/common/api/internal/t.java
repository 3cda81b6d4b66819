// Stand-in for the play-services converter that turns a Status into an exception.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

public interface t {
    Exception a(Status status);
}
