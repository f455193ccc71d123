/*
 * Maps each bindable name to a fixed int id that binding code passes in place of the name. The
 * numbers are positional: each name's id is its rank in alphabetical order after _all. Adding or
 * renaming a name therefore shifts every later number, and ids already compiled into other classes
 * would then point at different names.
 */
package de.norviza.android;

/**
 * Ids of the data-binding variables and bindable properties, as the binding compiler numbers them: 0 for
 * all, then the names in alphabetical order. The binding classes carry these numbers inlined (uidata is 17,
 * wrapper 35, as moduleQuotation.BR has it).
 */
public class BR {
  /**
   * _all, 0, is the id that stands for every property at once, as when a whole binding is
   * refreshed rather than one field.
   */
  public static final int _all = 0;

  public static final int addressLine = 1;

  public static final int comment = 2;

  public static final int commentEnabled = 3;

  public static final int confirmationLabelVisible = 4;

  public static final int deleteButtonVisible = 5;

  public static final int displayNameEditable = 6;

  public static final int fragment = 7;

  public static final int hi = 8;

  public static final int hl = 9;

  public static final int it = 10;

  public static final int progress = 11;

  public static final int progressBarVisible = 12;

  public static final int selectPhotosEnabled = 13;

  public static final int singleImageURI = 14;

  public static final int snapPhotosEnabled = 15;

  public static final int title = 16;

  public static final int uidata = 17;

  public static final int uploadButtonEnabled = 18;

  public static final int uploadButtonLabel = 19;

  public static final int userCurrentPasswordInput = 20;

  public static final int userDeletable = 21;

  public static final int userDisplayName = 22;

  public static final int userEmail = 23;

  public static final int userEmailApproved = 24;

  public static final int userFirstName = 25;

  public static final int userHomepageURL = 26;

  public static final int userLastName = 27;

  public static final int userLoggedIn = 28;

  public static final int userMobilePhone = 29;

  public static final int userName = 30;

  public static final int userPasswordInput1 = 31;

  public static final int userPasswordInput2 = 32;

  public static final int userPhone = 33;

  public static final int userValidatedInfoVisible = 34;

  /**
   * Highest id, 35, equal to the number of names besides _all.
   */
  public static final int wrapper = 35;
}
