/*
 * Two no-argument callbacks, one requesting logout and one requesting registration.
 */
package de.norviza.android.interfaces

interface IUserDashboardMediator {
    fun shouldLogout()
    fun shouldRegister()
}
