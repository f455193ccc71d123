/*
 * Generic callback that hands back two result values, of types E and F, together.
 */
package de.norviza.android.interfaces;

public interface SimpleListener2<E,F>
{
    void onReturnData(E pE, F pF);
}
