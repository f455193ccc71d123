/*
 * Callback notified when the logged-in status changes for a single login provider.
 */
package de.norviza.android.interfaces;

import de.norviza.android.golocal.ELoginProvider;

public interface ISocialLoggedInStatusListener
{
    void onLoggedInStatusChange(ELoginProvider pProvider);
}
