/*
 * Generic callback that hands back one result value of type E.
 */
package de.norviza.android.interfaces;

public interface SimpleListener<E>
{
    void onReturnData(E pE);
}
