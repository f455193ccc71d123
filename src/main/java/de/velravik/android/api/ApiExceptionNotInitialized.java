/*
 * Unchecked ApiException subtype that adds nothing beyond its message constructor.
 */
package de.velravik.android.api;

import androidx.annotation.Keep;

@Keep
public class ApiExceptionNotInitialized extends ApiException
{

  public ApiExceptionNotInitialized(String detailMessage)
  {
    super(detailMessage);
  }
}
