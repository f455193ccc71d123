/*
 * Holds the user dashboard's profile, login and password-input state for data binding. Each setter
 * stores its value and notifies the matching BR id. userLoggedIn and userEmailApproved also notify
 * userValidatedInfoVisible, because that derived property has no setter to announce its own
 * changes. reset returns most fields to a logged-out state, and onClick forwards layout clicks to
 * the listener passed in.
 */
package de.norviza.android.data.databinding

import android.view.View

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import de.norviza.android.BR

class UserDashboardUIData(
    val l: View.OnClickListener
): BaseObservable() {

    /**
     * Assigns through the setters so bound views see every change. It leaves
     * isDisplayNameEditable, userCurrentPasswordInput and isConfirmationLabelVisible as they are.
     */
    fun reset() {
        // With both login and approval false afterwards, isUserValidatedInfoVisible evaluates to
        // false.
        userLoggedIn = false
        userEmailApproved = false
        userEmail = ""
        userHomepageURL = ""
        userPhone = ""
        userMobilePhone = ""
        userDisplayName = ""
        addressLine = ""
        userName = ""
        userFirstName = ""
        userLastName = ""
        userPasswordInput1 = ""
        userPasswordInput2 = ""
        isUserDeletable = true
    }

    @get:Bindable
    var addressLine: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.addressLine)
        }

    @get:Bindable
    var userEmail: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userEmail)
        }

    /**
     * Starts true, while reset assigns false.
     */
    @get:Bindable
    var userEmailApproved: Boolean = true
        set(value) {
            field = value
            notifyPropertyChanged(BR.userEmailApproved)
            notifyPropertyChanged(BR.userValidatedInfoVisible)
        }

    @get:Bindable
    var isDisplayNameEditable: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.displayNameEditable)
        }

    @get:Bindable
    var isUserDeletable: Boolean = true
        set(value) {
            field = value
            notifyPropertyChanged(BR.userDeletable)
        }

    @get:Bindable
    var userDisplayName: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userDisplayName)
        }

    @get:Bindable
    var userHomepageURL: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userHomepageURL)
        }

    @get:Bindable
    var userFirstName: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userFirstName)
        }

    @get:Bindable
    var userLastName: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userLastName)
        }

    /**
     * JvmName names the getter isUserLoggedIn, from which data binding derives the BR id
     * userLoggedIn.
     */
    @get:Bindable
    @get:JvmName("isUserLoggedIn")
    var userLoggedIn: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.userLoggedIn)
            notifyPropertyChanged(BR.userValidatedInfoVisible)
        }

    @get:Bindable
    var userMobilePhone: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userMobilePhone)
        }

    @get:Bindable
    var userName = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userName)
        }

    @get:Bindable
    var userPasswordInput1 = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userPasswordInput1)
        }

    @get:Bindable
    var userPasswordInput2 = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userPasswordInput2)
        }

    @get:Bindable
    var userCurrentPasswordInput = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userCurrentPasswordInput)
        }

    @get:Bindable
    var userPhone = ""
        set(value) {
            field = value
            notifyPropertyChanged(BR.userPhone)
        }


    @get:Bindable
    var isConfirmationLabelVisible = true
        set(value) {
            field = value
            notifyPropertyChanged(BR.confirmationLabelVisible)
        }

    /**
     * Shows the validation hint only for a logged-in user with an unapproved email: logged in true
     * and approved false give true, and any other pair gives false. It is recomputed on each read
     * and relies on the two setters above for change notification.
     */
    @get:Bindable
    val isUserValidatedInfoVisible get() = userLoggedIn && !userEmailApproved

    /**
     * Every bound click reaches the same listener together with the clicked view.
     */
    fun onClick(view: View?) {
        l.onClick(view)
    }
}
