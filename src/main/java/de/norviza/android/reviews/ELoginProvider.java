/*
 * Names the social login providers the mediator's methods take.
 */
package de.norviza.android.reviews;

public enum ELoginProvider {

    FACEBOOK,
    GOOGLE;

}
