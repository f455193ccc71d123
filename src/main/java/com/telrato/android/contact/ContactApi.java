/*
 * Selects one contact-access implementation by device SDK level, loads it by class name and caches
 * it, and builds number lookups on the abstract findPhone hook. Callers obtain the instance
 * through getApi first; find, getName and getContact then delegate to the subclass's lookup
 * methods.
 */
package com.telrato.android.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.telrato.android.TrackingEvent;
import com.telrato.data.CallOption;
import com.telrato.data.ContactData;

import java.util.List;

/* Contact API wrapper; obtain proper implementation of ContactApi depending on Android SDK version */
public abstract class ContactApi {

    /**
     * Filled on the first getApi call; later calls return this instance without reflection.
     */
    private static ContactApi api;    

    public abstract List<Contact> getAllContacts(Context context);

    protected abstract String findPhone(Context context, String selectString);

    public abstract Contact getContactByPhone(Context context, String phoneNumber);; 

    public abstract boolean update(Context context, Contact c, ContactData contact, boolean mobileIncluded);

    public abstract void save(Context context, ContactData contactItem, TrackingEvent trackingEvent);

    public abstract void saveWithPhoneEditor(Activity context, ContactData contactItem, TrackingEvent trackingEvent);

    public static ContactApi getApi() {
    	if (api != null)
    		return api;

        String apiClassName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {   // API Level >= 5
        	apiClassName = "com.telrato.android.contact.ContactApiSdk5";
        } else {
        	apiClassName = "com.telrato.android.contact.ContactApiSdk3";
        }
        
        try {
			// asSubclass makes a class that is not a ContactApi fail with ClassCastException,
			// which the catch wraps just like a missing class or a failing constructor.
			api = Class.forName(apiClassName).asSubclass(ContactApi.class).newInstance();
		} catch (Exception e) {
			// Any load or instantiation failure becomes an unchecked exception, so getApi never
			// returns null.
			throw new IllegalStateException(e);
		}
		return api;
    }
  
    /**
     * Method verifies if any of the contact's numbers is in phone contact list.
     * @param context 	Application Context
     * @param contact 	contact whose call options are checked
     */
    public boolean find(Context context, ContactData contact) {
        // A null call-option list gives false; the loop returns true at the first number that
        // findPhone matches.
        if (contact.getCallOptions() != null) {
        	for (CallOption option : contact.getCallOptions()) {
        		boolean result = find(context, option.getNumber());
        		if (result == true) {
        			return true;
        		}
        	}
        }
        
        return false;
    }
    
    private boolean find(Context context, String callerNumber) {
        // Only whether the result is non-null matters here; its content is ignored.
        String contactId = findPhone(context, callerNumber);
        return contactId != null ? true : false;
    }
    
    public String getName(Context context, String callerNumber) {
        // The findPhone result is returned as is, null when the number is not found.
        String name = findPhone(context, callerNumber);
        return name;
    }
    
    public abstract ContactData getContactItem(Context context, int contactId);

    public Contact getContact(Context context, String callerNumber) {
        Contact result = getContactByPhone(context, callerNumber);
        return result;
    }
}
