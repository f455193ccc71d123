package de.mellalor.moetbclient.model;

import java.io.Serializable;

/**
 * ResetPasswordResult: the app reads none of its fields.
 */

public class ResetPasswordResult implements Serializable {
  private static final long serialVersionUID = 1L;
}
