/*
 * Tablet home screen whose orientation reset is overridden to do nothing.
 */
package de.norviza.android.activities.tablet;

public class HomeActivityTablet7Inch extends HomeActivityTablet {

    @Override
    public void reSetOrientation() {
    }

}
