/*
 * An empty serializable reply type; Gson skips every field of the JSON body when it builds one.
 */
package de.mellalor.moetbclient.model;

import java.io.Serializable;

/**
 * DeleteUserResult: the app reads none of its fields.
 */

public class DeleteUserResult implements Serializable {
  private static final long serialVersionUID = 1L;
}
