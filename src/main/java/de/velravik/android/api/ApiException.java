/*
 * Unchecked exception for API failures that carries only a detail message.
 */
package de.velravik.android.api;

import androidx.annotation.Keep;

@Keep
public class ApiException extends RuntimeException
{

  public ApiException(String detailMessage)
  {
    super(detailMessage);
  }
}
