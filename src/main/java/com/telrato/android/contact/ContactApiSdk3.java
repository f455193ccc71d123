/*
 * Reads and writes phone contacts through the legacy android.provider.Contacts tables (people,
 * phones and contact methods) as a ContactApi. save inserts a person row and then one child row
 * per phone, address and email built by the create helpers. update first reloads the stored person
 * through getContactItem and its get helpers, inserts only the entries not found there, and
 * updates the person row last. The phone lookups scan every phone row and compare numbers with
 * PhoneNumberMatcher. The create and get helpers convert between PhoneType names and the
 * provider's type codes in opposite directions, but not every type survives the round trip.
 */
package com.telrato.android.contact;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.telrato.android.report.ContactSaveReporter;
import com.telrato.android.TrackingEvent;
import com.telrato.util.TelratoLog;
import com.telrato.util.param.ParamReader;
import com.telrato.util.phone.PhoneNumberMatcher;
import com.telrato.data.AddressInfo;
import com.telrato.data.CallOption;
import com.telrato.data.PhoneType;
import com.telrato.data.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields, so each call works only on the Context or Activity passed in and opens and
 * closes its own cursors.
 */
public class ContactApiSdk3 extends ContactApi {
	
	
	/**
	 * Opens the system insert-contact screen, prefilled, instead of writing rows itself. The
	 * screen is started with request code 0, and any exception, such as having no activity to
	 * handle the intent, is logged and swallowed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void saveWithPhoneEditor(Activity activity, ContactData contactData, TrackingEvent te){
		 try {
			 Intent intent = new Intent(Intent.ACTION_INSERT);
			 // The content type selects the contacts insert screen, while the extras below use the
			 // legacy Contacts key names.
			 intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				 
		
			 // The emptiness check is made on the raw name, but the value sent is the display name
			 // built by ContactData.getDisplayName.
			 if(!TextUtils.isEmpty(contactData.getName()))
				 intent.putExtra(Contacts.People.NAME, ContactData.getDisplayName(contactData));
				
				// Inserts the phone number
			 if(!TextUtils.isEmpty(ContactData.getPhoneNumber(contactData)))
				 intent.putExtra(Contacts.Intents.Insert.PHONE,ContactData.getPhoneNumber(contactData));
				
				// Inserts every private or business email address
             for (CallOption obj : contactData.getCallOptions())
             {
               	// Null entries in the call-option list are skipped before getType is called.
               	if(null == obj)
            		continue;
            
    		    // type stays -1 for anything but a private or business email, so phones, faxes and
    		    // unknown types never reach the EMAIL extra.
    		    int type = -1;
            	if(obj.getType().equals(PhoneType.PRIVATE_EMAIL.toString()))
        			type = Contacts.ContactMethodsColumns.TYPE_HOME;
        		else if(obj.getType().equals(PhoneType.BUSINESS_EMAIL.toString()))
        			type = Contacts.ContactMethodsColumns.TYPE_WORK;
            	
            	 if(type != -1)
     				intent.putExtra(Contacts.Intents.Insert.EMAIL,obj.getValue());
             }

				activity.startActivityForResult(intent, 0);
		} 
		catch (Exception e) {
			TelratoLog.log("telrato","saveContact exception ",e);
		}
	}
	
	/**
	 * Writes the contact straight into the provider and reports the save at the end; it has no
	 * catch, so a failing insert propagates to the caller.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void save(Context context, ContactData contactData, TrackingEvent te){
		TelratoLog.log("telrato","save:"+ContactData.getDisplayName(contactData));
		
		
		// The person row gets the display name and STARRED 0. The URI returned by insert
		// identifies the new person and is the base of every child insert below.
		ContentValues values = new ContentValues();
    	values.put(Contacts.People.NAME, ContactData.getDisplayName(contactData));    
    	values.put(Contacts.People.STARRED,0);
        Uri url = context.getContentResolver().insert(Contacts.People.CONTENT_URI, values); 
        
        // parseId reads the trailing numeric segment of url; if insert returned null this throws
        // before any child row is written.
        Contacts.People.addToMyContactsGroup(context.getContentResolver(), ContentUris.parseId(url));
        
		// Phones are written in list order, one row for each call option that reports isPhone,
		// under the person's phones sub-directory.
		for(CallOption callOption : contactData.getCallOptions()){
			if(!callOption.isPhone())
				continue;
			ContentValues phoneValues = new ContentValues();
			createPhone(phoneValues, callOption);
			if(phoneValues.size() > 0)
				context.getContentResolver().insert(Uri.withAppendedPath(url, Contacts.People.Phones.CONTENT_DIRECTORY), phoneValues);
		}

		// Each address becomes one postal contact-method row; an address with neither street nor
		// city yields empty values and is skipped.
		for(AddressInfo addressInfo : contactData.getAddresses()){
			ContentValues addrValues = new ContentValues();
			createAddress(addrValues, addressInfo);
			if(addrValues.size() > 0)
				context.getContentResolver().insert(Uri.withAppendedPath(url, Contacts.People.ContactMethods.CONTENT_DIRECTORY), addrValues);
		}

		// This loop visits every call option, phones included. createEmail fills values only for
		// private and business email types, so the size check drops everything else.
		for(CallOption callOption : contactData.getCallOptions()){
			ContentValues emailValues = new ContentValues();
			createEmail(emailValues, callOption);
			if(emailValues.size() > 0)
				context.getContentResolver().insert(Uri.withAppendedPath(url, Contacts.People.ContactMethods.CONTENT_DIRECTORY), emailValues);
		}
		
		
		// Reporting runs only after all rows exist, passing the tracking event and the "phid"
		// value read from the contact's params.
		ContactSaveReporter.report(context, te, ParamReader.readParam(contactData.getParams(),"phid"));
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean update(Context context, Contact contact, ContactData newContact, boolean isNameChanged){
		boolean res = false;
		// getContactItem always returns an object, so oldContact is never null. For an unknown
		// person id it is empty, and every incoming entry then counts as new.
		ContactData oldContact = getContactItem(context, contact.getPersonId());
		ContentValues generalParams = new ContentValues();
		
		// The name is rewritten only when the caller flags a change and either no name is stored
		// or a non-null new name differs by compareTo. So "Ann" versus "ann" counts as a change,
		// while a null new name over a stored one does not.
		if(isNameChanged && (oldContact.getName() == null || (newContact.getName() != null && newContact.getName().compareTo(oldContact.getName()) != 0))){
			//keep the existing starred flag
			try{
				// STARRED is read and written back together with the new name so the update
				// carries the existing flag. A missing column gives 0, and no returned row puts no
				// starred value at all.
				String[] projection = new String[] {Contacts.People.STARRED }; 
			    Cursor cursor =	context.getContentResolver().query(Uri.withAppendedPath(Contacts.People.CONTENT_URI, contact.getPersonId() + ""), projection, null, null, null);
			    if(cursor != null){
			    	if(cursor.moveToFirst()){
			    		if (cursor.getColumnIndex(Contacts.People.STARRED) != -1){
			    			generalParams.put(Contacts.People.STARRED, cursor.getInt(cursor.getColumnIndex(Contacts.People.STARRED)));
			    		}else
			    			generalParams.put(Contacts.People.STARRED, 0);
			    	}
			    	cursor.close();
			    }



				generalParams.put(Contacts.People.NAME, ContactData.getDisplayName(newContact));
			}catch(Throwable tr){
				TelratoLog.log("telrato", "big update error", tr);
				generalParams = new ContentValues();
			}
		}
		if(newContact.getCallOptions() != null){
			for (CallOption obj : newContact.getCallOptions()) {
				if(obj.isPhone()){
					// A phone is new unless PhoneNumberMatcher.matches it against some stored
					// phone. The inner loop keeps scanning after a hit, but the flag only ever
					// moves from true to false.
					boolean isNewValue = true;

					String newPhone = obj.getValue();

					// Null phone values are neither compared nor inserted.
					if(newPhone != null){
						if(oldContact.getCallOptions() != null){
							for (CallOption oldPhoneObj : oldContact.getCallOptions()) {
								if(oldPhoneObj.isPhone()){
									if(PhoneNumberMatcher.matches(newPhone, oldPhoneObj.getValue())){
										isNewValue = false;
									}
								}
							}
						}

						if(isNewValue){
							ContentValues newPhoneParams = new ContentValues();
							createPhone(newPhoneParams, obj);
							res = true;
							// The target URI is rebuilt from the person id, giving
							// people/<id>/phones.
							context.getContentResolver().insert(Uri.withAppendedPath(Uri.withAppendedPath(Contacts.People.CONTENT_URI, contact.getPersonId() + ""), Contacts.People.Phones.CONTENT_DIRECTORY), newPhoneParams);
						}
					}
				}
			}
		}
		if(newContact.getAddresses() != null){
			for(AddressInfo tempAddress : newContact.getAddresses()){
				
				boolean isNewValue = true;
				
				// Matching uses a reduced form of the address: leading and trailing digits are
				// stripped, then whitespace is trimmed. For example, "12 Elm St 5" becomes "Elm
				// St".
				String newAddress = tempAddress.getData();
				
				if(newAddress != null){
					while (newAddress.length() > 0 && Character.isDigit(newAddress.charAt(0))){
						newAddress = newAddress.substring(1);
					}
					
					while (newAddress.length() > 0 && Character.isDigit(newAddress.charAt(newAddress.length() - 1))){
						newAddress = newAddress.substring(0, newAddress.length() - 1);
					}
					
					newAddress = newAddress.trim();
					
					if(oldContact.getAddresses() != null){
						for (AddressInfo oldAddressObj : oldContact.getAddresses()) {
							if(oldAddressObj != null && oldAddressObj.getData() != null){
								// The check is a case-insensitive substring test, so "elm st"
								// matches a stored "Elm St 5\nSpringfield". createAddress still
								// builds the inserted row from the full street and city, not from
								// this reduced text.
								if(oldAddressObj.getData().toUpperCase().contains(newAddress.toUpperCase())){
									isNewValue = false;
								}
							}
						}
					}
					
					if(isNewValue){
						ContentValues addressParams = new ContentValues();
						createAddress(addressParams, tempAddress);
						// An address with no street or city gives empty values, is not inserted
						// and leaves res unchanged.
						if(addressParams.size() > 0){
							res = true;
							context.getContentResolver().insert(Uri.withAppendedPath(Uri.withAppendedPath(Contacts.People.CONTENT_URI, contact.getPersonId() + ""), Contacts.People.ContactMethods.CONTENT_DIRECTORY), addressParams);
						}
					}
				}
			}
		}
		if(newContact.getCallOptions() != null){
			for (CallOption obj : newContact.getCallOptions()) {
				// An email counts as existing only if a stored email equals it exactly by
				// compareTo, case included; null values on either side are ignored.
				if(obj.isEmail() && obj.getValue() != null){
					boolean isNewValue = true;
					if(oldContact.getCallOptions() != null){
						for (CallOption oldEmailObj : oldContact.getCallOptions()) {
							if(oldEmailObj.isEmail() && oldEmailObj.getValue() != null){
								if(oldEmailObj.getValue().compareTo(obj.getValue()) == 0){
									isNewValue = false;
								}
							}
						}
					}

					if(isNewValue){
						ContentValues emailParams = new ContentValues();
						createEmail(emailParams, obj);
						if(emailParams.size() > 0){
							res = true;
							context.getContentResolver().insert(Uri.withAppendedPath(Uri.withAppendedPath(Contacts.People.CONTENT_URI, contact.getPersonId() + ""), Contacts.People.ContactMethods.CONTENT_DIRECTORY), emailParams);
						}
					}
				}
			}
		}
		
		// New phones, addresses and e-mails were inserted one row each above; the person row is
		// only updated when a name or starred value was collected.
		Uri url = Uri.withAppendedPath(Contacts.People.CONTENT_URI, contact.getPersonId() + "");
		
		if(generalParams.size() > 0){
			res = true;
			context.getContentResolver().update(url, generalParams, null, null);
		}
		
		return res;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public ContactData getContactItem(Context context, int personId){
		ContactData res = new ContactData();
		Cursor cur = null;
		try {
			String[] projection = new String[] {
	    			Contacts.People._ID, 
	    			Contacts.People.DISPLAY_NAME,
	    			Contacts.People.NAME,
	    	    };
					    
				// personId is an int, so the selection is a plain numeric comparison on the people
				// table's _id column.
				String strCondition = "people._id == " + personId;
			    cur =	context.getContentResolver().query(Contacts.People.CONTENT_URI, projection, strCondition, null, null);
				
			if (null != cur)
			{
			    if (cur.moveToFirst())
			    {
			    	int nameIndex = cur.getColumnIndex(Contacts.People.DISPLAY_NAME);
					res.setName(cur.getString(nameIndex));
					// Each helper opens its own cursor and logs its own errors, so a failed
					// address read does not stop the phones and emails from loading.
					getAddress(context, personId, res);
					getPhone(context, personId, res);
					getEmail(context, personId, res);
			   }
			}
			
		}catch(Exception e){
			TelratoLog.log("telrato", "getContactItem", e);
		}
		finally{
			// Closing is wrapped separately so an error on close is logged and the built result is
			// still returned.
			try{
				if (cur != null)
					cur.close();
	        } catch (Exception e) {
	        	TelratoLog.log("telrato", "close", e);
	        }
		}
		return res;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected String findPhone(Context context, String phone) {
		TelratoLog.log("telrato", "findPhone:"+phone);
		Cursor cur = null;
		try{
	      String[] projection = new String[] {
	    		  Contacts.Phones.DISPLAY_NAME,
	              Contacts.Phones.NUMBER};
	      cur = context.getContentResolver().query(Contacts.Phones.CONTENT_URI, projection,
	                null, null,            
	                Contacts.Phones.DISPLAY_NAME + " ASC");


	        if (cur != null) {
	        	if (cur.moveToFirst()) {
	        		int nameIndex = cur.getColumnIndex(Contacts.Phones.DISPLAY_NAME);
	        		int numberIndex = cur.getColumnIndex(Contacts.Phones.NUMBER);
	        		
	        		do {
	        			// Rows are compared one by one, so the cost grows with the total number of
	        			// phone rows on the device, and the sort order decides which name wins
	        			// when several rows match.
	        			if (PhoneNumberMatcher.matches(phone, cur.getString(numberIndex))){

		        				String name = cur.getString(nameIndex);
		        				
		        				
		        	        	TelratoLog.log("telrato"," FOUND:" + cur.getString(numberIndex) + " name:" + name);
		        	        	cur.close();
		        	        	return name;
	        			}
	        		} while (cur.moveToNext());

	        	}
	        }
		}catch(Exception e){
			TelratoLog.log("telrato", "findPhone", e);
		}
		finally{
			try{
				if (cur != null)
					cur.close();
	        } catch (Exception e) {
	        	TelratoLog.log("telrato", "close", e);
	        }
		}
		
		return null;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public Contact getContactByPhone(Context context, String phone) {
		TelratoLog.log("telrato", "getContactByPhone:"+phone);
		Contact contact = null;
		Cursor cur = null;
		try{
	      String[] projection = new String[] {
	    		  Contacts.Phones._ID, Contacts.Phones.PERSON_ID,
	    		  Contacts.Phones.DISPLAY_NAME,
	              Contacts.Phones.NUMBER};
	      cur = context.getContentResolver().query(Contacts.Phones.CONTENT_URI, projection,
	                null, null,            
	                Contacts.Phones.DISPLAY_NAME + " ASC");


	        if (cur != null) {
	        	if (cur.moveToFirst()) {
	        		int idIndex = cur.getColumnIndex(Contacts.Phones._ID);
	        		int personIndex = cur.getColumnIndex(Contacts.Phones.PERSON_ID);
	        		int nameIndex = cur.getColumnIndex(Contacts.Phones.DISPLAY_NAME);
	        		int numberIndex = cur.getColumnIndex(Contacts.Phones.NUMBER);
	        		
	        		do {
	        			if (PhoneNumberMatcher.matches(phone, cur.getString(numberIndex))){

	        				// Ids are read as text and parsed; a NumberFormatException lands in
	        				// the catch below, and the method then returns null.
	        				int id = Integer.parseInt(cur.getString(idIndex));
	        				int personId = Integer.parseInt(cur.getString(personIndex));
	        				String name = cur.getString(nameIndex);
	        				String number = cur.getString(numberIndex);
	        				
	        	        	TelratoLog.log("telrato"," FOUND:" + cur.getString(numberIndex) + " name:" + name);
	        	        	
	        				contact = new Contact(id, personId, null, name, number);
	        				cur.close();
	        	        	return contact;
	        			}
	        		} while (cur.moveToNext());

	        	}
	        }
		}catch(Exception e){
			TelratoLog.log("telrato", "getContactByPhone", e);
		}
		finally{
			try{
				if (cur != null)
					cur.close();
	        } catch (Exception e) {
	        	TelratoLog.log("telrato", "close", e);
	        }
		}
		
		return null;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public List<Contact> getAllContacts(Context context) {
		List<Contact> res = new ArrayList<Contact>();
		Cursor cur = null;
		try{
	      String[] projection = new String[] {Contacts.Phones._ID, Contacts.Phones.PERSON_ID, Contacts.Phones.DISPLAY_NAME, Contacts.Phones.NUMBER};
	      cur = context.getContentResolver().query(Contacts.Phones.CONTENT_URI, projection,
	                null, null,            
	                Contacts.Phones.DISPLAY_NAME + " ASC");


	        if (cur != null) {
	        	if (cur.moveToFirst()) {
	        		int idIndex = cur.getColumnIndex(Contacts.Phones._ID);
	        		int personIndex = cur.getColumnIndex(Contacts.Phones.PERSON_ID);
	        		int nameIndex = cur.getColumnIndex(Contacts.Phones.DISPLAY_NAME);
	        		int numberIndex = cur.getColumnIndex(Contacts.Phones.NUMBER);
	        		
	        		do {
	   				// A parse failure ends the loop through the catch, but entries already added
	   				// are kept and returned.
	   				int id = Integer.parseInt(cur.getString(idIndex));
    				int personId = Integer.parseInt(cur.getString(personIndex));
    				String name = cur.getString(nameIndex);
    				String number = cur.getString(numberIndex);
	        				
	        				// Rows with a null or empty number are skipped.
	        				if(number != null && number.length() > 0){
	    	        			res.add(new Contact(id, personId, null, name, number));
	        				}
	        				
	        		} while (cur.moveToNext());

	        	}
	        }
		}catch(Exception e){
			TelratoLog.log("telrato", "getAllContacts", e);
		}
		finally{
			try{
				if (cur != null)
					cur.close();
	        } catch (Exception e) {
	        	TelratoLog.log("telrato", "close", e);
	        }
		}
		// An empty result is returned as null rather than as an empty list, so callers must check
		// for null.
		if(res.size() == 0) 
			res = null;
		

		return res;
	}
	
	@SuppressWarnings("deprecation")
	private void getAddress(Context context, int personId, ContactData contactData){
		Cursor cursor = null;
		
		try{
		  // Email rows live in the same contact-methods directory, so the KIND filter keeps them
		  // out of the address list.
		  String where = Contacts.ContactMethodsColumns.KIND + " == " + Contacts.KIND_POSTAL;
		  
	      String[] projection = new String[] {Contacts.ContactMethods.DATA};
	      
	      
	      cursor = context.getContentResolver().query(Uri.withAppendedPath(Uri.withAppendedPath(Contacts.People.CONTENT_URI, personId + ""),Contacts.People.ContactMethods.CONTENT_DIRECTORY), projection,
	                where, null,  
	                null);
	        
	   
	        if (cursor != null) {
	        	int dataColNum = cursor.getColumnIndex(Contacts.ContactMethods.DATA);
	        	if (cursor.moveToFirst()) {
	        		do{
	        			AddressInfo addressInfo = new AddressInfo();
	          		  	addressInfo.setData(cursor.getString(dataColNum));
	        		
	        			ContactData.addAddress(contactData, addressInfo);
	        			
	        		} while (cursor.moveToNext());
	        	}
	        	
	        }

		}catch(Exception e){
			TelratoLog.log("telrato", "getAddress", e);
		}
		finally{
			try{
				if (cursor != null)
					cursor.close();
	        } catch (Exception e) {
	        	TelratoLog.log("telrato", "close", e);
	        }
		}
	}
	
	/**
	 * Builds a postal row from street and city joined by a newline; for example, "Elm St 5" and
	 * "Springfield" give "Elm St 5\nSpringfield". With only a city the data is just the city, and
	 * with only a street it ends in the newline. If both are null or empty nothing is put, which
	 * is the signal callers use to skip the insert. The type is always TYPE_OTHER.
	 */
	private void createAddress(ContentValues db, AddressInfo addressInfo){
		String data = "";
			
		if(AddressInfo.getStreet(addressInfo) != null && AddressInfo.getStreet(addressInfo).length() > 0)
			data += AddressInfo.getStreet(addressInfo);
		
		// The newline is added only after a non-empty street, so it never leads the text.
		if(data.length() > 0)
			data += "\n";
			
		if(AddressInfo.getCity(addressInfo) != null && AddressInfo.getCity(addressInfo).length() > 0)
			data += AddressInfo.getCity(addressInfo);
		
		if(data != null && data.length() > 0){

			db.put(Contacts.ContactMethods.KIND, Contacts.KIND_POSTAL);
			db.put(Contacts.ContactMethodsColumns.TYPE, Contacts.ContactMethodsColumns.TYPE_OTHER);
			
			db.put(Contacts.ContactMethods.DATA, data);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void getPhone(Context context, int personId, ContactData contactData){
		Cursor cursor = null;
		
		try{
	      String[] projection = new String[] {Contacts.Phones.TYPE, Contacts.Phones.NUMBER};
	      cursor = context.getContentResolver().query(Uri.withAppendedPath(Uri.withAppendedPath(Contacts.People.CONTENT_URI, personId + ""),Contacts.People.Phones.CONTENT_DIRECTORY), projection,
	                null, null,  
	                null);
	        

	        if (cursor != null) {
	        	int typeColNum = cursor.getColumnIndex(Contacts.Phones.TYPE);
	        	int phoneNumColNum = cursor.getColumnIndex(Contacts.Phones.NUMBER);
	        	if (cursor.moveToFirst()) {
	        		do{
		        		CallOption callOption = new CallOption();

		        		// TYPE is read as text and parsed. A null or non-numeric value throws, is
		        		// logged below, and stops the remaining rows; rows already appended stay.
		        		switch(Integer.parseInt(cursor.getString(typeColNum))){
		        		case Contacts.Phones.TYPE_HOME :
		        			callOption.setType(PhoneType.PRIVATE_PHONE.toString());
		               		break;
		        		case Contacts.Phones.TYPE_WORK : 
		        			callOption.setType(PhoneType.BUSINESS_PHONE.toString());
		        			break;
		        		case Contacts.Phones.TYPE_FAX_HOME : 
		        			callOption.setType(PhoneType.PRIVATE_FAX.toString());
		        			break;
		        		case Contacts.Phones.TYPE_FAX_WORK : 
		        			callOption.setType(PhoneType.BUSINESS_FAX.toString());
		        			break;
		        		// TYPE_MOBILE always reads back as PRIVATE_MOBILE, so a BUSINESS_MOBILE
		        		// written by createPhone returns as PRIVATE_MOBILE. Codes without a case,
		        		// such as TYPE_OTHER, become UNKNOWN_PHONE.
		        		case Contacts.Phones.TYPE_MOBILE : 
		        			callOption.setType(PhoneType.PRIVATE_MOBILE.toString());
		        			break;
		        		default:
		        			callOption.setType(PhoneType.UNKNOWN_PHONE.toString());
		        			break;
		        		}
		  				callOption.setValue(cursor.getString(phoneNumColNum));
		        			
		  				ContactData.addCallOption(contactData, callOption);
		        	
	        		} while (cursor.moveToNext());

	        	}
	        }
		}catch(Exception e){
			TelratoLog.log("telrato", "getPhone", e);
		}
		finally{
			try{
				if (cursor != null)
					cursor.close();
	        } catch (Exception e) {
	        	TelratoLog.log("telrato", "close", e);
	        }
		}
	}

	/**
	 * Maps a PhoneType name to a legacy phone type code and puts the number in every branch. Any
	 * unlisted type, UNKNOWN_PHONE included, is stored as TYPE_OTHER. getType() must be non-null
	 * because equals is called on it.
	 */
	private void createPhone(ContentValues db, CallOption callOption){
		if(callOption.getType().equals(PhoneType.PRIVATE_PHONE.toString())){
			db.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_HOME);
			db.put(Contacts.Phones.NUMBER, callOption.getValue());
		}else if(callOption.getType().equals(PhoneType.PRIVATE_MOBILE.toString())){
			db.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_MOBILE);
			db.put(Contacts.Phones.NUMBER, callOption.getValue());
		}else if(callOption.getType().equals(PhoneType.PRIVATE_FAX.toString())){
			db.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_FAX_HOME);
			db.put(Contacts.Phones.NUMBER, callOption.getValue());
		}else if(callOption.getType().equals(PhoneType.BUSINESS_PHONE.toString())){
			db.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_WORK);
			db.put(Contacts.Phones.NUMBER, callOption.getValue());
		}else if(callOption.getType().equals(PhoneType.BUSINESS_MOBILE.toString())){
			db.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_MOBILE);
			db.put(Contacts.Phones.NUMBER, callOption.getValue());
		}else if(callOption.getType().equals(PhoneType.BUSINESS_FAX.toString())){
			db.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_FAX_WORK);
			db.put(Contacts.Phones.NUMBER, callOption.getValue());
		}else{
			db.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_OTHER);
			db.put(Contacts.Phones.NUMBER, callOption.getValue());
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private void getEmail(Context context, int personId, ContactData contactData){
		String[] projection = new String[] {
			    Contacts.ContactMethods.TYPE,
			    Contacts.ContactMethods.DATA
			};  
		
		Cursor cursor = null;
		
		try{
			cursor = context.getContentResolver().query(Uri.withAppendedPath(Uri.withAppendedPath(Contacts.People.CONTENT_URI, personId + ""),Contacts.People.ContactMethods.CONTENT_DIRECTORY), 
	                projection, Contacts.ContactMethodsColumns.KIND + " == " + Contacts.KIND_EMAIL, null,  
	                null);
	        

	        if (cursor != null){
	        	int typeColNum = cursor.getColumnIndex(Contacts.ContactMethods.TYPE);
	        	int emailColNum = cursor.getColumnIndex(Contacts.ContactMethods.DATA);
	        	
	        	if (cursor.moveToFirst()) {
	        		do{
	        			CallOption callOption = new CallOption();
	        			if(Integer.parseInt(cursor.getString(typeColNum)) == Contacts.ContactMethods.TYPE_WORK)
	        				callOption.setType(PhoneType.BUSINESS_EMAIL.toString());
	        			else
	        				callOption.setType(PhoneType.PRIVATE_EMAIL.toString());
	        			callOption.setValue(cursor.getString(emailColNum));
	        			
	        			ContactData.addCallOption(contactData, callOption);
	        			
	        		} while (cursor.moveToNext());

	        	}
	        	cursor.close();
	        }
		}catch(Exception e){
			TelratoLog.log("telrato", "getEmail", e);
		}
		finally{
			try{
				if (cursor != null)
					cursor.close();
	        } catch (Exception e) {
	        	TelratoLog.log("telrato", "close", e);
	        }
		}
	}
	
	/**
	 * Fills KIND_EMAIL with a home or work type for private and business email types only. Any
	 * other call option leaves db empty, which is how save and update tell email options apart.
	 */
	private void createEmail(ContentValues db, CallOption callOption){
		if(callOption.getType().equals(PhoneType.PRIVATE_EMAIL.toString())){
			db.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL);
			db.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_HOME);
			db.put(Contacts.ContactMethods.DATA, callOption.getValue());
		}else if(callOption.getType().equals(PhoneType.BUSINESS_EMAIL.toString())){
			db.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL);
			db.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_WORK);
			db.put(Contacts.ContactMethods.DATA, callOption.getValue());
		}
	}


	
}
