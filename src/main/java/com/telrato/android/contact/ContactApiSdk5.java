/*
 * Translates between the app's ContactData model and the Android contacts provider. Writes are
 * lists of ContentProviderOperation applied with applyBatch. In save, a RawContacts insert sits at
 * position 0 and every later row back-references that position. In update, the existing contact's
 * raw contact ids are resolved first and new rows are inserted against the first id directly.
 * Reads query the Data, Phone, Email and StructuredPostal tables into a ContactData, and update
 * uses getContactItem as its baseline before adding only the phones, addresses and emails that are
 * missing. The createRestore family matches codes written as the decimal text of each constant's
 * a() value, whereas createPhone, createEmail and createUrl match the constants' toString form.
 */
package com.telrato.android.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.telrato.android.TrackingEvent;
import com.telrato.android.report.ContactSaveReporter;
import com.telrato.util.DebugLog;
import com.telrato.util.param.ParamReader;
import com.telrato.util.phone.PhoneNumberMatcher;
import com.telrato.data.AddressInfo;
import com.telrato.data.AddressType;
import com.telrato.data.CallOption;
import com.telrato.data.ContactData;
import com.telrato.data.ContactEvent;
import com.telrato.data.EventType;
import com.telrato.data.ImEntry;
import com.telrato.data.ImProtocol;
import com.telrato.data.ImType;
import com.telrato.data.NicknameEntry;
import com.telrato.data.NicknameType;
import com.telrato.data.OrganizationEntry;
import com.telrato.data.OrganizationType;
import com.telrato.data.PhoneType;
import com.telrato.data.RelationEntry;
import com.telrato.data.RelationType;
import com.telrato.data.SipAddressEntry;
import com.telrato.data.SipAddressType;
import com.telrato.data.StructuredName;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the ContactApi operations on the Android contacts provider; it declares no fields, so
 * every method works only on its arguments and on the content resolver reached through the given
 * Context.
 */
public class ContactApiSdk5 extends ContactApi
{
	/**
	 * Appends one Phone data insert for callOption, tied by back-reference to the operation at
	 * position index of the same batch, which must be the RawContacts insert. Nothing is appended
	 * when the code from a() matches none of the PhoneType values tested below.
	 */
	private void createRestorePhone(ArrayList<ContentProviderOperation> ops, int index, CallOption callOption)
	{
		// -1 marks an unmatched code and suppresses the insert further down.
		int type = -1;
			
		// Each test compares with the decimal text of a PhoneType's a() value, so a code of "5"
		// would match the constant whose a() returns 5; the first match in the chain wins and
		// later tests are not evaluated.
		if(callOption.a().equals(Integer.toString(PhoneType.PRIVATE_PHONE.a())))
			type = Phone.TYPE_HOME;
		else
			if(callOption.a().equals(Integer.toString(PhoneType.PRIVATE_MOBILE.a())))
				type = Phone.TYPE_MOBILE;
			else
				if(callOption.a().equals(Integer.toString(PhoneType.PRIVATE_FAX.a())))
					type = Phone.TYPE_FAX_HOME;
				else
					if(callOption.a().equals(Integer.toString(PhoneType.PRIVATE_PAGER.a())))
						type = Phone.TYPE_PAGER;
					else
						if(callOption.a().equals(Integer.toString(PhoneType.OTHER_PHONE.a())))
							type = Phone.TYPE_OTHER;
						else
							if(callOption.a().equals(Integer.toString(PhoneType.CALLBACK_PHONE.a())))
								type = Phone.TYPE_CALLBACK;
							else
								if(callOption.a().equals(Integer.toString(PhoneType.CAR_PHONE.a())))
									type = Phone.TYPE_CAR;
								else
									if(callOption.a().equals(Integer.toString(PhoneType.COMPANY_MAIN_PHONE.a())))
										type = Phone.TYPE_COMPANY_MAIN;
									else
										if(callOption.a().equals(Integer.toString(PhoneType.ISDN.a())))
											type = Phone.TYPE_ISDN;
										else
											if(callOption.a().equals(Integer.toString(PhoneType.MAIN_PHONE.a())))
												type = Phone.TYPE_MAIN;
											else
												if(callOption.a().equals(Integer.toString(PhoneType.OTHER_FAX.a())))
													type = Phone.TYPE_OTHER_FAX;
												else
													if(callOption.a().equals(Integer.toString(PhoneType.RADIO.a())))
														type = Phone.TYPE_RADIO;
													else
														if(callOption.a().equals(Integer.toString(PhoneType.TELEX.a())))
															type = Phone.TYPE_TELEX;
														else
															if(callOption.a().equals(Integer.toString(PhoneType.TTY_TDD.a())))
																type = Phone.TYPE_TTY_TDD;
															else
																if(callOption.a().equals(Integer.toString(PhoneType.ASSISTANT_PHONE.a())))
																	type = Phone.TYPE_ASSISTANT;
																else
																	if(callOption.a().equals(Integer.toString(PhoneType.MMS.a())))
																		type = Phone.TYPE_MMS;
																	else
																		if(callOption.a().equals(Integer.toString(PhoneType.BUSINESS_PHONE.a())))
																			type = Phone.TYPE_WORK;
																		else
																			if(callOption.a().equals(Integer.toString(PhoneType.BUSINESS_MOBILE.a())))
																				type = Phone.TYPE_WORK_MOBILE;
																			else
																				if(callOption.a().equals(Integer.toString(PhoneType.BUSINESS_FAX.a())))
																					type = Phone.TYPE_FAX_WORK;
																				else
																					if(!callOption.a().equals(Integer.toString(PhoneType.UNKNOWN_PHONE.a())))
																					{
																						// Reached only when the code is not UNKNOWN_PHONE,
																						// which the else branch below maps to TYPE_OTHER; a
																						// code that also misses BUSINESS_PAGER and
																						// CUSTOM_PHONE leaves type at -1.
																						if(callOption.a().equals(Integer.toString(PhoneType.BUSINESS_PAGER.a())))
																							type = Phone.TYPE_WORK_PAGER;
																						else
																							if(callOption.a().equals(Integer.toString(PhoneType.CUSTOM_PHONE.a())))
																								type = Phone.TYPE_CUSTOM;
																					}
																					else
																						type = Phone.TYPE_OTHER;

		// An unmatched code produces no row at all rather than a row carrying an invalid type.
		if(type != -1)
		{
			String label = "";
			
			// Only the custom type writes Phone.LABEL, taken from f(); every other type writes
			// just the number from b() and the type.
			if(type == Phone.TYPE_CUSTOM)
			{
				label = callOption.f();
				
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Phone.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.TYPE, type)
						.withValue(Phone.NUMBER, callOption.b())
						.withValue(Phone.LABEL, label)
						.build());
			} 
			else
			{
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Phone.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.TYPE, type)
						.withValue(Phone.NUMBER, callOption.b())
						.build());
			}
		}			
	}
	
	/**
	 * Same pattern as createRestorePhone for email rows: five codes map to Email types, any other
	 * code appends nothing, and only TYPE_CUSTOM adds a label from f().
	 */
	private void createRestoreEmail(ArrayList<ContentProviderOperation> ops, int index, CallOption callOption)
	{
		int type = -1;

		if(callOption.a().equals(Integer.toString(PhoneType.PRIVATE_EMAIL.a())))
			type = Email.TYPE_HOME;
		else
			if(callOption.a().equals(Integer.toString(PhoneType.BUSINESS_EMAIL.a())))
				type = Email.TYPE_WORK;
			else
				if(callOption.a().equals(Integer.toString(PhoneType.EMAIL_OTHER.a())))
					type = Email.TYPE_OTHER;
				else
					if(callOption.a().equals(Integer.toString(PhoneType.EMAIL_CUSTOM.a())))
						type = Email.TYPE_CUSTOM;
					else
						if(callOption.a().equals(Integer.toString(PhoneType.EMAIL_MOBILE.a())))
							type = Email.TYPE_MOBILE;

		if(type != -1)
		{
			String label = "";
			
			if(type == Email.TYPE_CUSTOM)
			{
				label = callOption.f();
				
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Email.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
						.withValue(Email.TYPE, type)
						.withValue(Email.DATA, callOption.b())
						.withValue(Email.LABEL, label)
						.build());
			}
			else
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Email.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
						.withValue(Email.TYPE, type)
						.withValue(Email.DATA, callOption.b())
						.build());
		}			
	}
	
	/**
	 * Always writes a Website row of TYPE_OTHER with the given url; there is no type mapping and
	 * no check for a null or empty url.
	 */
	private void createRestoreUrl(ArrayList<ContentProviderOperation> ops, int index, String url)
	{
		int type = Website.TYPE_OTHER;
		
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Website.RAW_CONTACT_ID, index)
				.withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
				.withValue(Website.TYPE, type)
				.withValue(Website.URL, url)
				.build());
	}
	
	/**
	 * Maps the address's a() code to one of four StructuredPostal types and appends an insert
	 * built from the AddressInfo accessors; an unmatched code appends nothing.
	 */
	private void createRestoreAddress(ArrayList<ContentProviderOperation> ops, int index, final AddressInfo address)
	{
		int type = -1;

		if(address.a().equals(Integer.toString(AddressType.PRIVATE.a())))
			type = StructuredPostal.TYPE_HOME;
		else
			if(address.a().equals(Integer.toString(AddressType.BUSINESS.a())))
				type = StructuredPostal.TYPE_WORK;
			else
				if(address.a().equals(Integer.toString(AddressType.OTHER.a())))
					type = StructuredPostal.TYPE_OTHER;
				else
					if(address.a().equals(Integer.toString(AddressType.CUSTOM.a())))
						type = StructuredPostal.TYPE_CUSTOM;
		
		if(type != -1)
		{
			// The two branches differ only in the LABEL column, which the custom type fills from
			// k().
			if(type == StructuredPostal.TYPE_CUSTOM)
			{
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(StructuredPostal.TYPE, type)
						.withValue(StructuredPostal.STREET, AddressInfo.a(address))
						.withValue(StructuredPostal.CITY, address.c())
						.withValue(StructuredPostal.REGION, address.g())
						.withValue(StructuredPostal.POSTCODE, address.d())
						.withValue(StructuredPostal.COUNTRY, address.f())
						.withValue(StructuredPostal.LABEL, address.k())
						.withValue(StructuredPostal.NEIGHBORHOOD, address.j())
						.withValue(StructuredPostal.POBOX, address.i())
						.build());
			}
			else
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(StructuredPostal.TYPE, type)
						.withValue(StructuredPostal.STREET, AddressInfo.a(address))
						.withValue(StructuredPostal.CITY, address.c())
						.withValue(StructuredPostal.REGION, address.g())
						.withValue(StructuredPostal.POSTCODE, address.d())
						.withValue(StructuredPostal.COUNTRY, address.f())
						.withValue(StructuredPostal.NEIGHBORHOOD, address.j())
						.withValue(StructuredPostal.POBOX, address.i())
						.build());
		}	
	}
	
	/**
	 * Appends an Organization row when the code matches WORK, OTHER or CUSTOM, copying company,
	 * title, job description, department, office location, symbol and phonetic name from the
	 * entry; custom rows also get a label from c().
	 */
	private void createRestoreOrganization(ArrayList<ContentProviderOperation> ops, int index, final OrganizationEntry organization)
	{
		int type = -1;
		
		if(organization.a().equals(Integer.toString(OrganizationType.WORK.a())))
			type = Organization.TYPE_WORK;
		else
			if(organization.a().equals(Integer.toString(OrganizationType.OTHER.a())))
				type = Organization.TYPE_OTHER;
			else
				if(organization.a().equals(Integer.toString(OrganizationType.CUSTOM.a())))
					type = Organization.TYPE_CUSTOM;
				
		if(type != -1)
		{
			if(type == Organization.TYPE_CUSTOM)
			{
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Organization.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
						.withValue(Organization.COMPANY, organization.b())
						.withValue(Organization.TITLE, organization.d())
						.withValue(Organization.JOB_DESCRIPTION, organization.f())
						.withValue(Organization.DEPARTMENT, organization.e())
						.withValue(Organization.OFFICE_LOCATION, organization.i())
						.withValue(Organization.SYMBOL, organization.g())
						.withValue(Organization.PHONETIC_NAME, organization.h())
						.withValue(Organization.TYPE, type)
						.withValue(Organization.LABEL, organization.c())
						.build());
			}
			else
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Organization.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
						.withValue(Organization.COMPANY, organization.b())
						.withValue(Organization.TITLE, organization.d())
						.withValue(Organization.JOB_DESCRIPTION, organization.f())
						.withValue(Organization.DEPARTMENT, organization.e())
						.withValue(Organization.OFFICE_LOCATION, organization.i())
						.withValue(Organization.SYMBOL, organization.g())
						.withValue(Organization.PHONETIC_NAME, organization.h())
						.withValue(Organization.TYPE, type)
						.build());
		}
	}
	
	/**
	 * Appends an Im row only when both a type and a protocol are resolved; either one left at -1
	 * drops the entry entirely.
	 */
	private void createRestoreMessenger(ArrayList<ContentProviderOperation> ops, int index, final ImEntry im)
	{
		int type = -1;
		
		if(im.a().equals(Integer.toString(ImType.WORK.a())))
			type = Im.TYPE_WORK;
		else
			if(im.a().equals(Integer.toString(ImType.HOME.a())))
				type = Im.TYPE_HOME;
			else 
				if(im.a().equals(Integer.toString(ImType.OTHER.a())))
					type = Im.TYPE_OTHER;
				else
					if(im.a().equals(Integer.toString(ImType.CUSTOM.a())))
						type = Im.TYPE_CUSTOM;
		
		// The protocol is resolved separately from the type, through its own chain over ImProtocol
		// values, and starts again from -1.
		int protocol = -1;
		
		if(im.b().equals(Integer.toString(ImProtocol.PROTOCOL_AIM.a())))
			protocol = Im.PROTOCOL_AIM;
		else
			if(im.a().equals(Integer.toString(ImProtocol.PROTOCOL_MSN.a())))
				protocol = Im.PROTOCOL_MSN;
			else
				if(im.a().equals(Integer.toString(ImProtocol.PROTOCOL_YAHOO.a())))
					protocol = Im.PROTOCOL_YAHOO;
				else
					if(im.a().equals(Integer.toString(ImProtocol.PROTOCOL_SKYPE.a())))
						protocol = Im.PROTOCOL_SKYPE;
					else
						if(im.a().equals(Integer.toString(ImProtocol.PROTOCOL_QQ.a())))
							protocol = Im.PROTOCOL_QQ;
						else
							if(im.a().equals(Integer.toString(ImProtocol.PROTOCOL_GOOGLE_TALK.a())))
								protocol = Im.PROTOCOL_GOOGLE_TALK;
							else
								if(im.a().equals(Integer.toString(ImProtocol.PROTOCOL_ICQ.a())))
									protocol = Im.PROTOCOL_ICQ;
								else
									if(im.a().equals(Integer.toString(ImProtocol.PROTOCOL_JABBER.a())))
										protocol = Im.PROTOCOL_JABBER;
									else
										if(im.a().equals(Integer.toString(ImProtocol.PROTOCOL_NETMEETING.a())))
											protocol = Im.PROTOCOL_NETMEETING;
										else
											if(im.a().equals(Integer.toString(ImProtocol.PROTOCOL_CUSTOM.a())))
												protocol = Im.PROTOCOL_CUSTOM;
		
		if(type != -1 && protocol != -1)
		{
			// The custom-protocol branch adds CUSTOM_PROTOCOL from e(); both branches write LABEL
			// from d() whatever the type.
			if(protocol == Im.PROTOCOL_CUSTOM)
			{
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
						.withValue(Im.DATA, im.c())
						.withValue(Im.TYPE, type)
						.withValue(Im.PROTOCOL, protocol)
						.withValue(Im.LABEL, im.d())
						.withValue(Im.CUSTOM_PROTOCOL, im.e())
						.build());
			}
			else
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
						.withValue(Im.DATA, im.c())
						.withValue(Im.TYPE, type)
						.withValue(Im.PROTOCOL, protocol)
						.withValue(Im.LABEL, im.d())
						.build());
		}
	}
	
	/**
	 * Six codes map to Nickname types; unmatched codes append nothing, and only TYPE_CUSTOM adds a
	 * label from c().
	 */
	private void createRestoreNickname(ArrayList<ContentProviderOperation> ops, int index, final NicknameEntry nickname)
	{
		int type = -1;
		
		if(nickname.a().equals(Integer.toString(NicknameType.DEFAULT.a())))
			type = Nickname.TYPE_DEFAULT;
		else
			if(nickname.a().equals(Integer.toString(NicknameType.OTHER_NAME.a())))
				type = Nickname.TYPE_OTHER_NAME;
			else
				if(nickname.a().equals(Integer.toString(NicknameType.MAIDEN_NAME.a())))
					type = Nickname.TYPE_MAIDEN_NAME;
				else
					if(nickname.a().equals(Integer.toString(NicknameType.SHORT_NAME.a())))
						type = Nickname.TYPE_SHORT_NAME;
					else
						if(nickname.a().equals(Integer.toString(NicknameType.INITIALS.a())))
							type = Nickname.TYPE_INITIALS;
						else
							if(nickname.a().equals(Integer.toString(NicknameType.CUSTOM.a())))
								type = Nickname.TYPE_CUSTOM;
		
		if(type != -1)
		{
			if(type == Nickname.TYPE_CUSTOM)
			{
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE)
						.withValue(Nickname.NAME, nickname.b())
						.withValue(Nickname.TYPE, type)
						.withValue(Nickname.LABEL, nickname.c())
						.build());
			}
			else
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE)
						.withValue(Nickname.NAME, nickname.b())
						.withValue(Nickname.TYPE, type)
						.build());
		}
	}
	
	/**
	 * Appends a Note row unconditionally, with no type and no check of the note text.
	 */
	private void createRestoreNote(ArrayList<ContentProviderOperation> ops, int index, String note)
	{
		ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
				.withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
				.withValue(Note.NOTE, note)
				.build());
	}
	
	/**
	 * Maps four codes to Event types and writes b() into START_DATE unchanged; only TYPE_CUSTOM
	 * adds a label from c(), and unmatched codes append nothing.
	 */
	private void createRestoreEvent(ArrayList<ContentProviderOperation> ops, int index, final ContactEvent event)
	{
		int type = -1;
		
		if(event.a().equals(Integer.toString(EventType.ANNIVERSARY.a())))
			type = Event.TYPE_ANNIVERSARY;
		else
			if(event.a().equals(Integer.toString(EventType.BIRTHDAY.a())))
				type = Event.TYPE_BIRTHDAY;
			else
				if(event.a().equals(Integer.toString(EventType.OTHER.a())))
					type = Event.TYPE_OTHER;
				else
					if(event.a().equals(Integer.toString(EventType.CUSTOM.a())))
						type = Event.TYPE_CUSTOM;
		
		if(type != -1)
		{
			if(type == Event.TYPE_CUSTOM)
			{
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
						.withValue(Event.START_DATE, event.b())
						.withValue(Event.TYPE, type)
						.withValue(Event.LABEL, event.c())
						.build());
			}
			else
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
						.withValue(Event.START_DATE, event.b())
						.withValue(Event.TYPE, type)
						.build());
		}
	}
	
	/**
	 * Fifteen relation codes map one to one onto Relation types; an unknown code appends nothing,
	 * and only TYPE_CUSTOM adds a label from c().
	 */
	private void createRestoreRelation(ArrayList<ContentProviderOperation> ops, int index, final RelationEntry relation)
	{
		int type = -1;
		
		if(relation.a().equals(Integer.toString(RelationType.ASSISTANT.a())))
			type = Relation.TYPE_ASSISTANT;
		else
			if(relation.a().equals(Integer.toString(RelationType.BROTHER.a())))
				type = Relation.TYPE_BROTHER;
			else
				if(relation.a().equals(Integer.toString(RelationType.CHILD.a())))
					type = Relation.TYPE_CHILD;
				else
					if(relation.a().equals(Integer.toString(RelationType.DOMESTIC_PARTNER.a())))
						type = Relation.TYPE_DOMESTIC_PARTNER;
					else
						if(relation.a().equals(Integer.toString(RelationType.FATHER.a())))
							type = Relation.TYPE_FATHER;
						else
							if(relation.a().equals(Integer.toString(RelationType.FRIEND.a())))
								type = Relation.TYPE_FRIEND;
							else
								if(relation.a().equals(Integer.toString(RelationType.MANAGER.a())))
									type = Relation.TYPE_MANAGER;
								else
									if(relation.a().equals(Integer.toString(RelationType.MOTHER.a())))
										type = Relation.TYPE_MOTHER;
									else
										if(relation.a().equals(Integer.toString(RelationType.PARENT.a())))
											type = Relation.TYPE_PARENT;
										else
											if(relation.a().equals(Integer.toString(RelationType.PARTNER.a())))
												type = Relation.TYPE_PARTNER;
											else
												if(relation.a().equals(Integer.toString(RelationType.REFERRED_BY.a())))
													type = Relation.TYPE_REFERRED_BY;
												else
													if(relation.a().equals(Integer.toString(RelationType.RELATIVE.a())))
														type = Relation.TYPE_RELATIVE;
													else
														if(relation.a().equals(Integer.toString(RelationType.SISTER.a())))
															type = Relation.TYPE_SISTER;
														else
															if(relation.a().equals(Integer.toString(RelationType.SPOUSE.a())))
																type = Relation.TYPE_SPOUSE;
															else
																if(relation.a().equals(Integer.toString(RelationType.CUSTOM.a())))
																	type = Relation.TYPE_CUSTOM;
		
		if(type != -1)
		{
			if(type == Relation.TYPE_CUSTOM)
			{
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Relation.CONTENT_ITEM_TYPE)
						.withValue(Relation.NAME, relation.b())
						.withValue(Relation.TYPE, type)
						.withValue(Relation.LABEL, relation.c())
						.build());
			}
			else
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, Relation.CONTENT_ITEM_TYPE)
						.withValue(Relation.NAME, relation.b())
						.withValue(Relation.TYPE, type)
						.build());
		}
	}
	
	/**
	 * Same scheme for SIP addresses over four codes, with the address taken from b() and, for the
	 * custom type, a label from c().
	 */
	private void createRestoreSipAddress(ArrayList<ContentProviderOperation> ops, int index, final SipAddressEntry sip)
	{
		int type = -1;
		
		if(sip.a().equals(Integer.toString(SipAddressType.HOME.a())))
			type = SipAddress.TYPE_HOME;
		else
			if(sip.a().equals(Integer.toString(SipAddressType.WORK.a())))
				type = SipAddress.TYPE_WORK;
			else
				if(sip.a().equals(Integer.toString(SipAddressType.OTHER.a())))
					type = SipAddress.TYPE_OTHER;
				else
					if(sip.a().equals(Integer.toString(SipAddressType.CUSTOM.a())))
						type = SipAddress.TYPE_CUSTOM;
		
		if(type != -1)
		{
			if(type == SipAddress.TYPE_CUSTOM)
			{
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE)
						.withValue(SipAddress.SIP_ADDRESS, sip.b())
						.withValue(SipAddress.TYPE, type)
						.withValue(SipAddress.LABEL, sip.c())
						.build());
			}
			else
				ops.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(android.provider.ContactsContract.Data.RAW_CONTACT_ID, index)
						.withValue(Data.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE)
						.withValue(SipAddress.SIP_ADDRESS, sip.b())
						.withValue(SipAddress.TYPE, type)
						.build());
		}		
	}
	
	/**
	 * Returns the _ID of a visible, non-deleted group titled name, creating the group first when
	 * none exists. Null comes back when the second lookup still finds nothing, for example because
	 * applyBatch threw.
	 */
	private String getGroupId(Context context, String name)
	{
		String id = null;
		
		id = checkGroup(context, name);
		
		if(id == null)
		{
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			
			// GROUP_VISIBLE is set to true because checkGroup only sees groups with that flag at 1
			// and DELETED at 0; without it the re-query below would miss the group just inserted.
			ops.add(ContentProviderOperation.newInsert(Groups.CONTENT_URI)
					.withValue(Groups.TITLE, name)
					.withValue(Groups.GROUP_VISIBLE, true)
					.withValue(Groups.ACCOUNT_NAME, name)
					.withValue(Groups.ACCOUNT_TYPE, name)
					.build());
			
			// A failed insert is only printed, and control still falls through to the second
			// lookup.
			try
			{
				context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			id = checkGroup(context, name);
		}
		
		return id;
	}
	
	/**
	 * Linear scan for the title of the group whose _ID string equals groupId, over the same
	 * visible, non-deleted set that checkGroup uses; null when no row matches.
	 */
	private String getGroupTitle(Context context, String groupId)
	{
		String title = null;
		
		// Bound in order to DELETED and GROUP_VISIBLE, so only groups that are not deleted and are
		// marked visible are scanned.
		String[] pars = { "0", "1" };
		
		Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI, null, Groups.DELETED + "=? and " + Groups.GROUP_VISIBLE + "=?", pars, null);
		// On an empty cursor moveToFirst fails and getCount is 0, so the loop never reads a row.
		cursor.moveToFirst();
		int count = cursor.getCount();
		
		for(int i = 0; i < count; i++)
		{
			String currentId = cursor.getString(cursor.getColumnIndex(Groups._ID));
			String currentTitle = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
			
			if(currentId.equals(groupId))
			{
				title = currentTitle;
				break;
			}
			
			cursor.moveToNext();
		}
		
		cursor.close();
			
		return title;
	}
	
	/**
	 * Returns the _ID of the first visible, non-deleted group whose title exactly equals name,
	 * compared case-sensitively, or null when none does.
	 */
	private String checkGroup(Context context, String name)
	{
		String availGroupId = null;

		String[] pars = { "0", "1" };
		
		Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI, null, Groups.DELETED + "=? and " + Groups.GROUP_VISIBLE + "=?", pars, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		
		// The loop stops at the first match, so when several groups share a title the one the
		// cursor returns first is chosen.
		for(int i = 0; i < count; i++)
		{
			String id = cursor.getString(cursor.getColumnIndex(Groups._ID));
			String title = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
			
			if(title.equals(name))
			{
				availGroupId = id;
				break;
			}
			
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return availGroupId;
	}
	
	/**
	 * Appends a GroupMembership row pointing at groupId; backId is the batch position of the raw
	 * contact insert and is resolved only when the batch is applied.
	 */
	public void addContactToGroup(ArrayList<ContentProviderOperation> ops, Context context, int backId, String groupId)
	{
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
        		.withValueBackReference(GroupMembership.RAW_CONTACT_ID, backId)
                .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                .withValue(GroupMembership.GROUP_ROW_ID, groupId)
                .build());
	}

	@Override
	public void saveWithPhoneEditor(Activity activity, ContactData exContact, TrackingEvent event)
	{
		try
		{
			// Opens the system insert screen pre-filled from exContact rather than writing to the
			// provider; the result returns to the activity under request code 0.
			Intent intent = new Intent(Intent.ACTION_INSERT);

			intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

			// The display name from ContactData.d is sent only when a() is non-empty.
			if(!TextUtils.isEmpty(exContact.a()))
				intent.putExtra(ContactsContract.Intents.Insert.NAME, ContactData.d(exContact));

			// Phone types here are matched by PhoneType toString. Each match with a non-empty
			// number replaces the PHONE_TYPE and PHONE extras, so with several matching numbers
			// only the last one reaches the editor. BUSINESS_MOBILE maps to TYPE_MOBILE here,
			// whereas createPhone uses TYPE_WORK_MOBILE.
			for(CallOption callOption : exContact.c())
			{
				int type = -1;

				if(callOption.a().equals(PhoneType.PRIVATE_PHONE.toString()))
					type = Phone.TYPE_HOME;
				else 
					if(callOption.a().equals(PhoneType.PRIVATE_MOBILE.toString()))
						type = Phone.TYPE_MOBILE;
					else 
						if(callOption.a().equals(PhoneType.PRIVATE_FAX.toString()))
							type = Phone.TYPE_FAX_HOME;
						else 
							if(callOption.a().equals(PhoneType.BUSINESS_PHONE.toString()))
								type = Phone.TYPE_WORK;
							else 
								if(callOption.a().equals(PhoneType.BUSINESS_MOBILE.toString()))
									type = Phone.TYPE_MOBILE;
								else 
									if(callOption.a().equals(PhoneType.BUSINESS_FAX.toString()))
										type = Phone.TYPE_FAX_WORK;
									else 
										if(callOption.a().equals(PhoneType.UNKNOWN_PHONE.toString()))
											type = Phone.TYPE_OTHER;

				if(type != -1)
				{
					if(type != -1)
					{
						if(!TextUtils.isEmpty(callOption.b()))
						{
							intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, type);
							intent.putExtra(ContactsContract.Intents.Insert.PHONE, callOption.b());
						}
					}
				}
			}

			// Only PRIVATE_EMAIL and BUSINESS_EMAIL entries are sent. The EMAIL extra is
			// overwritten on every match and no email type extra is added, so the editor receives
			// only the last matching address.
			for(CallOption callOption : exContact.c())
			{
				if(callOption != null)
				{
					int type = -1;

					if(callOption.a().equals(PhoneType.PRIVATE_EMAIL.toString()))
						type = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
					else
						if(callOption.a().equals(PhoneType.BUSINESS_EMAIL.toString()))
							type = ContactsContract.CommonDataKinds.Email.TYPE_WORK;

					if(type != -1)
						intent.putExtra(ContactsContract.Intents.Insert.EMAIL, callOption.b());
				}
			}

			// Websites travel in the DATA extra as ContentValues rows; a fresh one-row list
			// replaces that extra on every match, so a later URL supersedes an earlier one.
			for(CallOption callOption : exContact.c())
			{
				if(callOption != null)
				{
					int type = -1;

					if(callOption.a().equals(PhoneType.PRIVATE_URL.toString()))
						type = ContactsContract.CommonDataKinds.Website.TYPE_HOME;
					else
						if(callOption.a().equals(PhoneType.BUSINESS_URL.toString()))
							type = ContactsContract.CommonDataKinds.Website.TYPE_WORK;

					if(type != -1)
					{
						ArrayList<ContentValues> values = new ArrayList<ContentValues>();
						ContentValues row = new ContentValues();

						row.put(Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
						row.put(ContactsContract.CommonDataKinds.Website.TYPE, type);
						row.put(ContactsContract.CommonDataKinds.Website.URL, callOption.b());

						values.add(row);
						intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, values);
					}	
				}

			}			

			// Each non-null address is flattened into one multi-line string. The type is fixed at
			// TYPE_OTHER, so the -1 check below always passes.
			for(AddressInfo addressInfo : exContact.b())
			{
				if(addressInfo != null)
				{
					int type = -1;

					type = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;

					if(type != -1)
					{
						// Parts are joined with line breaks, except that region follows city after
						// a space. Example: street Main St 1, no post box, city Springfield,
						// region IL and country US give Main St 1, a newline, Springfield IL, a
						// newline, then US.
						String address = "";
						String street = AddressInfo.a(addressInfo);

						if(!TextUtils.isEmpty(street))
							address += street;
						
						String postBox = addressInfo.e();
						
						if(!TextUtils.isEmpty(postBox))
						{
							if(address.length() > 0)
								address += "\n";
							
							address += postBox;
						}
						
						String city = addressInfo.d();

						if(!TextUtils.isEmpty(city))
						{
							// A city is preceded by a line break only when street or post box
							// contributed text; with no street or post box the string simply
							// starts with the city.
							if(address.length() > 0 && (!TextUtils.isEmpty(street) || !TextUtils.isEmpty(postBox)))
								address += "\n";

							address += city;
						}

						String region = addressInfo.c();

						if(!TextUtils.isEmpty(region))
						{
							if(address.length() > 0)
							{
								// Region joins the city on the same line with a space; without a
								// city it starts a new line after street or post box. When region
								// is the only part, address is still empty here and no separator
								// is added.
								if(address.length() > 0 && !TextUtils.isEmpty(city))
									address += " ";
								else
									if(address.length() > 0 && (!TextUtils.isEmpty(street) || !TextUtils.isEmpty(postBox)))
										address += "\n";
							}

							address += region;
						}

						String country = addressInfo.f();

						if(!TextUtils.isEmpty(country))
						{
							if(address.length() > 0)
							{
								// Country goes on its own line whenever any earlier part is
								// non-empty; the outer length test already guarantees address is
								// non-empty at this point.
								if(address.length() > 0 && (!TextUtils.isEmpty(street)
										|| !TextUtils.isEmpty(postBox) || !TextUtils.isEmpty(city) || !TextUtils.isEmpty(region)))
									address += "\n";
							}

							address += country;
						}

						// Addresses that flatten to an empty string are skipped. The POSTAL extras
						// are replaced for each non-empty one, so the last such address wins.
						if(address.length() > 0)
						{
							intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, type);
							intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
						}
					}	
				}
			}			

			// Any exception while building the intent or launching it goes to DebugLog.a, and then
			// no screen is started.
			activity.startActivityForResult(intent, 0);
		} 
		catch(Exception ex)
		{
			DebugLog.a("callerapp", "saveWithPhoneEditor exception ", ex);
		}
	}
	
	/**
	 * Creates a new contact in one batch: a raw contact with null account type and name, a
	 * StructuredName row, then phone, email, website and address rows. The reporter call at the
	 * end runs whether or not the batch succeeded.
	 */
	@Override
	public void save(Context context, ContactData exContact, TrackingEvent event)
	{
		DebugLog.a("callerapp", "save:" + ContactData.d(exContact));
		
		// Position of the RawContacts insert in ops. The helpers called below back-reference the
		// literal 0, so this insert must stay first in the list.
		int rawContactInsertIndex = 0;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
		
        // DISPLAY_NAME, PREFIX, GIVEN_NAME, FAMILY_NAME and MIDDLE_NAME come from the static
        // ContactData accessors d through h.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, ContactData.d(exContact))
                .withValue(CommonDataKinds.StructuredName.PREFIX, ContactData.e(exContact))
                .withValue(CommonDataKinds.StructuredName.GIVEN_NAME, ContactData.f(exContact))
                .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, ContactData.g(exContact))
                .withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, ContactData.h(exContact))
                .build());
		
		// Passing null raw contact ids selects the back-reference branch in each helper. Each
		// helper walks the full option list and keeps only the entries whose type string it
		// recognises.
		createPhone(ops, null, exContact);
		createEmail(ops, null, exContact);
        createUrl(ops, null, exContact);
		createAddress(ops, null, exContact);
		
		try
		{
			// All rows go in a single applyBatch call, so the back-references to position 0
			// resolve within it; on failure the exception goes to DebugLog.a.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		}
		catch(Exception ex)
		{
			DebugLog.a("callerapp", "save", ex);
		}
		
        // Runs even after a failed batch, passing the values read from exContact.j() under the
        // keys phid and info.
        ContactSaveReporter.a(context, event, ParamReader.a(exContact.j(), "phid"), ParamReader.a(exContact.j(), "info"));
	}
	
	/**
	 * Merges exContact into the existing contact identified by contact's lookup key and returns
	 * true once at least one write batch has been applied. Entries are only added: phones,
	 * addresses and emails already present are left alone and nothing is deleted.
	 */
	@Override
	public boolean update(Context context, Contact contact, ContactData exContact, boolean isPersonalBookmark)
	{
		Cursor contactQuery = null;
		
		boolean changesDetected = false;
		
		ArrayList<Integer> rawContactIds = new ArrayList<Integer>();
		
		try
		{
            // The lookup key is resolved through lookupContact to a current contact URI, which is
            // then queried for its _ID; contactId stays -1 when the contact cannot be found, and
            // that skips every write.
            Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, contact.getLookupKey());
            Uri contactUri = Contacts.lookupContact(context.getContentResolver(), uri);
            String[] projection = new String[] { Contacts._ID };
            
            contactQuery = context.getContentResolver().query(contactUri, projection, null, null, null);

            int contactId = -1;
            
            if(contactQuery != null && contactQuery.moveToFirst())
            {
            	contactId = contactQuery.getInt(contactQuery.getColumnIndex(Contacts._ID));
            }

            Cursor rawContactsQuery = null;
            
			if(contactId != -1)
			{
				// Collects every raw contact merged into this contact; all later inserts go to the
				// first id in this list.
				rawContactsQuery = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID }, RawContacts.CONTACT_ID + " = " + contactId, null, null);
				
	            if(rawContactsQuery != null && rawContactsQuery.moveToFirst())
	            {
	            	do
	            	{
		            	int rawContactId = rawContactsQuery.getInt(rawContactsQuery.getColumnIndex(RawContacts._ID));

		            	rawContactIds.add(rawContactId);
	            	} while(rawContactsQuery.moveToNext());
	            }
	            
	            if(rawContactsQuery != null)
	            	rawContactsQuery.close();
			}
			
			// Both a resolved contact and at least one raw contact are required; otherwise update
			// returns false without touching the provider.
			if(contactId != -1 && rawContactIds.size() > 0)
			{
				// The current state read by getContactItem is the baseline against which each
				// incoming value is checked.
				ContactData existingContact = getContactItem(context, contactId);
				
				// Selects every StructuredName row of the contact across all its raw contacts, so
				// the name update below rewrites all of them.
				String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
				String[] params = new String[] { ("" + contactId), CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
			
				// Names change only for personal bookmarks. When existingContact.a() is null, a
				// new StructuredName row is inserted on the first raw contact by explicit id;
				// otherwise the rows are rewritten if the incoming value differs.
				if(isPersonalBookmark && existingContact.a() == null)
				{
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactIds.get(0))
			                .withValue(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
			                .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, ContactData.d(exContact))
			                .withValue(CommonDataKinds.StructuredName.PREFIX, ContactData.e(exContact))
			                .withValue(CommonDataKinds.StructuredName.GIVEN_NAME, ContactData.f(exContact))
			                .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, ContactData.g(exContact))
			                .withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, ContactData.h(exContact))
			                .build());

					context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
					
					changesDetected = true;
				}
				else
					if(isPersonalBookmark && exContact.a() != null && exContact.a().compareTo(existingContact.a()) != 0)
					{
						// Reached when exContact.a() is non-null and compareTo reports a
						// difference; compareTo is case-sensitive, so a change in letter case
						// alone also triggers the rewrite.
						ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

				        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
				                .withSelection(where, params)
				                .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, ContactData.d(exContact))
				                .withValue(CommonDataKinds.StructuredName.PREFIX, ContactData.e(exContact))
				                .withValue(CommonDataKinds.StructuredName.GIVEN_NAME, ContactData.f(exContact))
				                .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, ContactData.g(exContact))
				                .withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, ContactData.h(exContact))
				                .build());

						context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
						
						changesDetected = true;
					}
				
				if(exContact.c() != null)
				{
					// Only options whose c() is true are compared as phones. Each missing number
					// is inserted in its own batch, so an earlier insert stays applied even if a
					// later batch throws.
					for(CallOption callOption : exContact.c())
					{
						if(callOption.c())
						{
							String newPhone = callOption.b();
							
							if(newPhone != null)
							{
								boolean phoneNotFound = true;
								
								if(existingContact.c() != null)
								{
									for(CallOption existingOption : existingContact.c())
									{
										if(existingOption.c())
										{
											String oldPhone = existingOption.b();
											
											// Equality is decided by PhoneNumberMatcher.a rather
											// than by string comparison, and one match against any
											// existing phone is enough to mark the number as
											// present.
											if(PhoneNumberMatcher.a(newPhone, oldPhone))
												phoneNotFound = false;
										}
									}
								}
								
								if(phoneNotFound)
								{
								    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
									// The non-null id list makes createPhone write RAW_CONTACT_ID
									// directly instead of a back-reference. If callOption.a()
									// matches none of createPhone's seven strings, ops stays
									// empty, yet the empty batch is still applied and
									// changesDetected becomes true.
									createPhone(ops, rawContactIds, callOption);
									
									context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
									
									changesDetected = true;
								}
							}
						}
					}
				}
				
				if(exContact.b() != null)
				{
					for(AddressInfo addressInfo : exContact.b())
					{
						String newAddress = addressInfo.b();
						
						if(newAddress != null)
						{
							boolean addressNotFound = true;
							
							// Leading and trailing digits are stripped and the rest is trimmed
							// before comparing. For example, 12 Main St 5 becomes Main St, which
							// then matches an existing 12 MAIN ST because the check below is a
							// case-insensitive substring test.
							while(newAddress.length() > 0 && Character.isDigit(newAddress.charAt(0)))
								newAddress = newAddress.substring(1);
							
							while(newAddress.length() > 0 && Character.isDigit(newAddress.charAt(newAddress.length() - 1)))
								newAddress = newAddress.substring(0, newAddress.length() - 1);
							
							newAddress = newAddress.trim();
							
							if(existingContact.b() != null)
							{
								for(AddressInfo existingAddress : existingContact.b())
								{
									if(existingAddress != null && existingAddress.b() != null)
									{
										String oldAddress = existingAddress.b();
											
										// contains with an empty string is true, so an address
										// made only of digits and spaces counts as found as soon
										// as any existing address has a non-null b().
										if(oldAddress.toUpperCase().contains(newAddress.toUpperCase()))
											addressNotFound = false;
									}
								}
							}
							
							if(addressNotFound)
							{
							    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	
								// The whole AddressInfo is written, not the stripped text, and its
								// type is always TYPE_OTHER.
								createAddress(ops, rawContactIds, addressInfo);
								
								context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
								
								changesDetected = true;
							}
						}
					}
				}
				
				if(exContact.c() != null)
				{
					for(CallOption callOption : exContact.c())
					{
						// Options whose e() is true are treated as emails and compared exactly,
						// case-sensitively, with the existing ones.
						if(callOption.e())
						{
							String newEmail = callOption.b();
							
							if(newEmail != null)
							{
								boolean emailNotFound = true;
								
								if(existingContact.c() != null)
								{
									for(CallOption existingOption : existingContact.c())
									{
										if(existingOption.e())
										{
											String oldEmail = existingOption.b();
												
											if(oldEmail != null && oldEmail.compareTo(newEmail) == 0)
												emailNotFound = false;
										}
									}
								}
								
								if(emailNotFound)
								{
								    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
									// createEmail writes only the PRIVATE_EMAIL and BUSINESS_EMAIL
									// types; for any other type the batch is empty but is still
									// counted as a change.
									createEmail(ops, rawContactIds, callOption);
									
									context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
									
									changesDetected = true;
								}
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			// An exception stops the remaining comparisons. Changes already applied stay in place,
			// and the return value still reports whether any were made.
			DebugLog.a("callerapp", "update", ex);
		}
		finally
		{
			// rawContactsQuery is closed inside the try block, so only this first cursor needs
			// closing here.
			if(contactQuery != null)
			{
				try
				{
					contactQuery.close();
				}
				catch(Exception ex)
				{
					DebugLog.a("callerapp", "close", ex);
				}
			}
		}
		
		return changesDetected;
	}
	
	/**
	 * Reads the name, addresses, phones and emails of contact systemId into a new ContactData. The
	 * result is never null; it stays empty when the contact has no StructuredName row or a query
	 * throws.
	 */
	@Override
	public ContactData getContactItem(Context context, int systemId)
	{
		ContactData contactData = new ContactData();
		
		Cursor nameCursor = null;
		
		try
        {
			// Raw data column names; each getColumnIndex call below looks up a StructuredName
			// constant in this projection, and a constant whose column is absent gets index -1.
			String[] nameProjection = { "_id", "data1", "data4", "data3", "data2", "data4", "data5" };
        	String nameWhere = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
        	String[] nameParams = new String[] { ("" + systemId), CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
        	
        	nameCursor = context.getContentResolver().query(Data.CONTENT_URI, nameProjection, nameWhere, nameParams, null);
        	
			// Only the first name row is read. Addresses, phones and emails are fetched only after
			// a name row exists, so a contact without one comes back empty.
			if(nameCursor != null && nameCursor.moveToFirst())
			{
				String prefix = nameCursor.getString(nameCursor.getColumnIndex(CommonDataKinds.StructuredName.PREFIX));
				String givenName = nameCursor.getString(nameCursor.getColumnIndex(CommonDataKinds.StructuredName.GIVEN_NAME));
				String familyName = nameCursor.getString(nameCursor.getColumnIndex(CommonDataKinds.StructuredName.FAMILY_NAME));
				String middleName = nameCursor.getString(nameCursor.getColumnIndex(CommonDataKinds.StructuredName.MIDDLE_NAME));

				// A StructuredName is attached only when at least one part is non-null, and each
				// setter runs only for a part that is non-null.
				if(prefix != null || givenName != null || familyName != null || middleName != null)
				{
					StructuredName contactName = new StructuredName();
					
					if(prefix != null)
						contactName.d(prefix);
					
					if(givenName != null)
						contactName.a(givenName);
					
					if(familyName != null)
						contactName.c(familyName);
					
					if(middleName != null)
						contactName.b(middleName);
					
					ContactData.a(contactData, contactName);
				}
				
				// The display name is stored separately from the structured parts and may be null.
				contactData.a(nameCursor.getString(nameCursor.getColumnIndex(CommonDataKinds.StructuredName.DISPLAY_NAME)));
		        
				// Each helper opens and closes its own cursor and appends to contactData; their
				// exceptions are caught inside them and do not reach this catch.
				getAddress(context, systemId, contactData);
				getPhone(context, systemId, contactData);
				getEmail(context, systemId, contactData);
			}
        }
		catch(Exception ex)
		{
    		DebugLog.a("callerapp", "getContactItem", ex);
		}
		finally
		{
			if(nameCursor != null)
			{
				try
				{
					nameCursor.close();
				}
				catch(Exception ex)
				{
					DebugLog.a("callerapp", "close", ex);
				}
			}
		}
		
		return contactData;
	}

	/**
	 * Returns the display name of the first contact that PhoneLookup matches for phoneNumber, or
	 * null when nothing matches or the query throws.
	 */
	@Override
	protected String findPhone(Context context, String phoneNumber)
	{
		Cursor cur = null;
		
		try
        {
			// The number is URI-encoded before it is appended to the filter URI, so characters
			// such as + or # stay part of the path segment.
			Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			String[] projectionArray = new String[] { PhoneLookup.DISPLAY_NAME };
			cur = context.getContentResolver().query(personUri, projectionArray, null, null, null);
			
			if(cur != null)
			{
				if(cur.moveToFirst())
					return cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}
        }
		catch(Exception ex)
		{
    		DebugLog.a("callerapp", "find phone", ex);
			return null;
		}
		finally
		{
			if(cur != null)
			{
				try
				{
					cur.close();
				}
				catch(Exception ex)
				{
					DebugLog.a("callerapp", "close", ex);
				}
			}
		}
		
		return null;
	}		

	/**
	 * Same lookup as findPhone, but returns a Contact built from the id, lookup key, display name
	 * and stored number, with 0 as the second constructor argument; null when there is no match or
	 * on failure.
	 */
	@Override
	public Contact getContactByPhone(Context context, String phoneNumber)
	{
		Cursor cur = null;
		
		try
        {
			Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			
			String[] projectionArray = new String[] { PhoneLookup._ID, PhoneLookup.LOOKUP_KEY, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
			
			cur = context.getContentResolver().query(personUri, projectionArray, null, null, null);
			
			if(cur != null && cur.moveToFirst()) 
			{
				int idColumn = cur.getColumnIndex(PhoneLookup._ID);
		        int lookupColumn = cur.getColumnIndex(PhoneLookup.LOOKUP_KEY);
		        int nameColumn = cur.getColumnIndex(PhoneLookup.DISPLAY_NAME);
		        int phoneColumn = cur.getColumnIndex(PhoneLookup.NUMBER);

		        int id = cur.getInt(idColumn);
		        String lookupKey = cur.getString(lookupColumn);
		        String name = cur.getString(nameColumn);
		        String phoneNum = cur.getString(phoneColumn);
		        
		        return new Contact(id, 0, lookupKey, name, phoneNum);
			}
        }
		catch(Exception ex)
		{
    		DebugLog.a("callerapp", "find phone", ex);
			return null;
		}
		finally
		{
			if(cur != null)
			{
				try
				{
					cur.close();
				}
				catch(Exception ex)
				{
					DebugLog.a("callerapp", "close", ex);
				}
			}
		}
		
		return null;
	}		
	
	/**
	 * Lists every contact that has at least one phone number, sorted by localized display name, as
	 * one Contact per phone. Returns null rather than an empty list when nothing is found.
	 */
	@Override
	public List<Contact> getAllContacts(Context context)
	{
		List<Contact> list = new ArrayList<Contact>();
		
		DebugLog.a("callerapp", "get all contacts");
		
		Cursor cur = null;
		
        try
        {
        	String[] projection = { "_id", "lookup", "display_name" };
            // HAS_PHONE_NUMBER is compared with the text 1, which filters out contacts without
            // numbers before any per-contact query is made.
            cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, ContactsContract.Contacts.HAS_PHONE_NUMBER + "='1'", null, Contacts.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC");
    		
        	if(cur != null && cur.moveToFirst())
        	{
        		int idColumn = cur.getColumnIndex(Contacts._ID);
    	        int lookupColumn = cur.getColumnIndex(Contacts.LOOKUP_KEY);
    	        int nameColumn = cur.getColumnIndex(Contacts.DISPLAY_NAME);

    	        do
    	        {
    	        	// The _ID is read as a string and parsed; that id then drives a separate Phone
    	        	// query through getPhone for each contact row.
    	        	int id = Integer.parseInt(cur.getString(idColumn));
        	        String lookupKey = cur.getString(lookupColumn);
    	        	String name = cur.getString(nameColumn);
    	        	
    	        	ContactData exContact = new ContactData();
    	        	getPhone(context, id, exContact);
    	        	
    	        	if(exContact.c() != null)
        	        {
    	        		// A contact with three usable numbers yields three Contact entries that
    	        		// share id, lookup key and name; rows that getPhone dropped produce none.
    	        		for(CallOption callOption : exContact.c())
    	        		{ 
    	        			Contact contact = new Contact(id, 0, lookupKey, name, callOption.b());
    	        			list.add(contact);
    	        		}
        	        }
    			} while(cur.moveToNext());
        	}
        }
   		catch(Exception ex)
		{
   			DebugLog.a("callerapp", "get all contacts", ex);
		}
		finally
		{
			if(cur != null)
			{
				try
				{
					cur.close();
				}
				catch(Exception ex)
				{
					DebugLog.a("callerapp", "close", ex);
				}
			}
		}
        
        DebugLog.a("callerapp", "list.size():" + list.size());
        
        // An empty result, including one caused by an exception, is returned as null, so callers
        // must check for it.
        if(list.size() == 0)
        	return null;
        
        return list;
	}
	
	/**
	 * Appends one AddressInfo per StructuredPostal row of contact systemId, passing street, city,
	 * post box, postcode, region and country each to its own setter; no row is filtered out.
	 */
	private void getAddress(Context context, int systemId, ContactData exContact)
	{
		Cursor query2 = null;
		
		try
    	{
			// The selection limits rows to this contact across all of its raw contacts.
			query2 = context.getContentResolver().query(StructuredPostal.CONTENT_URI, null, Data.CONTACT_ID + " = " + systemId, null, null);	

			if(query2 != null && query2.moveToFirst())
			{
	        	// Column indexes are fetched once before the loop, because the cursor's columns
	        	// are the same for every row.
	        	int streetIndex2 = query2.getColumnIndex(StructuredPostal.STREET);
	        	int cityIndex2 = query2.getColumnIndex(StructuredPostal.CITY);
	        	int postcodeIndex2 = query2.getColumnIndex(StructuredPostal.POSTCODE);
	        	int regionIndex2 = query2.getColumnIndex(StructuredPostal.REGION);
	        	int poBoxIndex2 = query2.getColumnIndex(StructuredPostal.POBOX);
	        	int countryIndex2 = query2.getColumnIndex(StructuredPostal.COUNTRY);
	        	
	        	do
	        	{
	        		AddressInfo addressInfo = new AddressInfo();

					addressInfo.a(query2.getString(streetIndex2));
	        		addressInfo.b(query2.getString(cityIndex2));
					addressInfo.h(query2.getString(poBoxIndex2));
					addressInfo.c(query2.getString(postcodeIndex2));
					addressInfo.d(query2.getString(regionIndex2));
					addressInfo.e(query2.getString(countryIndex2));
					
					ContactData.a(exContact, addressInfo);	
	        	} while(query2.moveToNext());
			}
    	}
   		catch(Exception ex)
		{
   			DebugLog.a("callerapp", "get address", ex);
		}
		finally
		{
			if(query2 != null)
			{
				try
				{
					query2.close();
				}
				catch(Exception ex)
				{
					DebugLog.a("callerapp", "close", ex);
				}
			}
		}
	}
	
	/**
	 * Adds an address insert for every AddressInfo in contact.b(); the id list decides how each
	 * row is attached.
	 */
	private void createAddress(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> rawContactIds, ContactData contact)
	{
        for(AddressInfo addressInfo : contact.b())
        {
        	createAddress(ops, rawContactIds, addressInfo);
        }
	}
	
	/**
	 * With rawContactIds, the row goes to the first existing raw contact by id; with null, it
	 * back-references batch position 0, which save fills with the RawContacts insert. The type is
	 * always TYPE_OTHER and is written through the DATA2 column.
	 */
	private void createAddress(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> rawContactIds, AddressInfo addressInfo)
	{
        if(rawContactIds != null)
        {
	        int type = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
	
	        if(type != -1)
	        {
		        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		        		.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactIds.get(0))
	        			.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
		                .withValue(StructuredPostal.DATA2, Integer.valueOf(type))
		                .withValue(StructuredPostal.STREET, AddressInfo.a(addressInfo))
		                .withValue(StructuredPostal.CITY, addressInfo.c())
		                .withValue(StructuredPostal.REGION, addressInfo.e())
		                .withValue(StructuredPostal.POSTCODE, addressInfo.d())
		                .withValue(StructuredPostal.COUNTRY, addressInfo.f())
		        		.build());
	        }
        }
        else
        {
	        int type = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
	
	        if(type != -1)
	        {
		        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
	        			.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
		                .withValue(StructuredPostal.DATA2, Integer.valueOf(type))
		                .withValue(StructuredPostal.STREET, AddressInfo.a(addressInfo))
		                .withValue(StructuredPostal.CITY, addressInfo.c())
		                .withValue(StructuredPostal.REGION, addressInfo.e())
		                .withValue(StructuredPostal.POSTCODE, addressInfo.d())
		                .withValue(StructuredPostal.COUNTRY, addressInfo.f())
		        		.build());
	        }
        }
	}
	
	/**
	 * Appends a CallOption for each Phone row of contact systemId that has a numeric type and a
	 * non-empty number. Five types map to specific PhoneType strings, and every other numeric type
	 * becomes UNKNOWN_PHONE.
	 */
	private void getPhone(Context context, int systemId, ContactData exContact)
	{
		Cursor query2 = null;
		
		try
		{
			query2 = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Contactables.CONTACT_ID + " = " + systemId, null, null);	

			if(query2 != null)
			{
				int typeIndex2 = query2.getColumnIndex(Phone.TYPE);
				int phoneNumberIndex2 = query2.getColumnIndex(Phone.NUMBER);
			
				if(query2.moveToFirst())
	        	{
		        	do
		        	{
		        		CallOption callOption = new CallOption();

		        	    String phoneType = query2.getString(typeIndex2);
		        	    
						int type2 = -1;
						
						// A null, empty or non-numeric type leaves type2 at -1; the switch then
						// still sets UNKNOWN_PHONE, but the row is dropped by the check further
						// down.
						if(phoneType != null && phoneType.length() > 0)
						{
							try
							{
								type2 = Integer.parseInt(phoneType);
							}
							catch(Exception ex)
							{
							}
						}
						
						switch(type2)
						{
							case Phone.TYPE_HOME: 
								callOption.a(PhoneType.PRIVATE_PHONE.toString()); 
								break;
							
							case Phone.TYPE_FAX_HOME: 
								callOption.a(PhoneType.PRIVATE_FAX.toString()); 
								break;
							
							// Mobile numbers come back as PRIVATE_MOBILE. No case maps back to
							// BUSINESS_MOBILE, so a TYPE_WORK_MOBILE row written by createPhone
							// reads back as UNKNOWN_PHONE.
							case Phone.TYPE_MOBILE: 
								callOption.a(PhoneType.PRIVATE_MOBILE.toString()); 
								break;
								
							case Phone.TYPE_WORK:
								callOption.a(PhoneType.BUSINESS_PHONE.toString()); 
								break;
							
							case Phone.TYPE_FAX_WORK: 
								callOption.a(PhoneType.BUSINESS_FAX.toString()); 
								break;
		
							default: 
								callOption.a(PhoneType.UNKNOWN_PHONE.toString()); 
								break;
						}
						
						// Rows with an unparsed type or an empty number add nothing to exContact.
						if(type2 != -1)
						{
							if(query2.getString(phoneNumberIndex2) != null && query2.getString(phoneNumberIndex2).length() > 0)
							{
								callOption.b(query2.getString(phoneNumberIndex2));
								ContactData.a(exContact, callOption);
							}
						}
		        	} while(query2.moveToNext());
	        	}
			}
		}
		catch(Exception ex)
		{
   			DebugLog.a("callerapp", "get phone", ex);
		}
		finally
		{
			if(query2 != null)
			{
				try
				{
					query2.close();
				}
				catch(Exception ex)
				{
					DebugLog.a("callerapp", "close", ex);
				}
			}
		}
	}
	
	/**
	 * Runs createPhone on every option in contact.c(); entries that are not phones fall through
	 * its type chain and add nothing.
	 */
	private void createPhone(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> rawContactIds, ContactData contact)
	{
        for(CallOption callOption : contact.c())
        {
        	createPhone(ops, rawContactIds, callOption);
        }
	}
	
	/**
	 * Appends a Phone insert when a() equals the toString of one of seven PhoneType constants;
	 * BUSINESS_MOBILE becomes TYPE_WORK_MOBILE and UNKNOWN_PHONE becomes TYPE_OTHER.
	 */
	private void createPhone(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> rawContactIds, CallOption callOption)
	{
        int type = -1;
        
        if(callOption.a().equals(PhoneType.PRIVATE_PHONE.toString()))
        	type = Phone.TYPE_HOME;
        else 
        	if(callOption.a().equals(PhoneType.PRIVATE_MOBILE.toString()))
        		type = Phone.TYPE_MOBILE;
        	else 
        		if(callOption.a().equals(PhoneType.PRIVATE_FAX.toString()))
        			type = Phone.TYPE_FAX_HOME;
        		else 
        			if(callOption.a().equals(PhoneType.BUSINESS_PHONE.toString()))
        				type = Phone.TYPE_WORK;
        			else 
        				if(callOption.a().equals(PhoneType.BUSINESS_MOBILE.toString()))
        					type = Phone.TYPE_WORK_MOBILE;
        				else 
        					if(callOption.a().equals(PhoneType.BUSINESS_FAX.toString()))
        						type = Phone.TYPE_FAX_WORK;
        					else 
        						if(callOption.a().equals(PhoneType.UNKNOWN_PHONE.toString()))
        							type = Phone.TYPE_OTHER;
        
        if(type != -1)
        {
            // A non-null list means an existing contact, so its first raw contact id is written
            // directly; null means a new contact in the same batch, which is reached by
            // back-reference 0.
            if(rawContactIds != null)
            {
		        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactIds.get(0))
	        			.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
	                    .withValue(Phone.NUMBER, callOption.b())
	                    .withValue(Phone.TYPE, type)
		                .build());
            }
            else
            {
		        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
	        			.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
	                    .withValue(Phone.NUMBER, callOption.b())
	                    .withValue(Phone.TYPE, type)
		                .build());
            }
        }
	}
	
	/**
	 * Same reading scheme as getPhone for Email rows: HOME maps to PRIVATE_EMAIL, WORK to
	 * BUSINESS_EMAIL, and any other numeric type also to PRIVATE_EMAIL; rows with an unparsed type
	 * or an empty address are dropped.
	 */
	private void getEmail(Context context, int systemId, ContactData exContact)
	{
		Cursor query2 = null;
		
		try
		{
			query2 = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Contactables.CONTACT_ID + " = " + systemId, null, null);

			if(query2 != null)
			{
				int typeIndex2 = query2.getColumnIndex(Email.TYPE);
				// Despite its name, this index points at the Email.ADDRESS column, whose text is
				// passed to callOption.b, the same setter getPhone uses for numbers.
				int phoneNumberIndex2 = query2.getColumnIndex(Email.ADDRESS);

				if(query2.moveToFirst())
				{
		        	do
		        	{
		        	    CallOption callOption = new CallOption();
		
		        	    String phoneType = query2.getString(typeIndex2);
	        	    
		        	    int type2 = -1;
		        	    
		        	    if(phoneType != null && phoneType.length() > 0)
		        	    {
		        	    	try
		        	    	{
		        	    		type2 = Integer.parseInt(phoneType);
		        	    	}
		        	    	catch(Exception ex)
		        	    	{ }
		        	    }

		        	    switch(type2)
		        	    {
		        	    	case Email.TYPE_HOME: 
		        				callOption.a(PhoneType.PRIVATE_EMAIL.toString()); 
		        				break;
		        			
		        	    	case Email.TYPE_WORK: 
		        	    		callOption.a(PhoneType.BUSINESS_EMAIL.toString()); 
		        				break;
		        				
		        			default: 
		        				callOption.a(PhoneType.PRIVATE_EMAIL.toString()); 
		        				break;
		        	    }
						
						if(type2 != -1)
						{
							if(query2.getString(phoneNumberIndex2) != null && query2.getString(phoneNumberIndex2).length() > 0)
							{
								callOption.b(query2.getString(phoneNumberIndex2));
								ContactData.a(exContact, callOption);
							}
						}
		        	} while(query2.moveToNext());
				}
			}
		}
   		catch(Exception ex)
		{
   			DebugLog.a("callerapp", "get email", ex);
		}
		finally
		{
			if(query2 != null)
			{
				try
				{
					query2.close();
				}
				catch(Exception ex)
				{
					DebugLog.a("callerapp", "close", ex);
				}
			}
		}
	}
	
	/**
	 * Runs createEmail on every option; only the two email type strings produce rows.
	 */
	private void createEmail(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> rawContactIds, ContactData contact)
	{
        for(CallOption callOption : contact.c())
        {
        	createEmail(ops, rawContactIds, callOption);
        }
	}
	
	/**
	 * Only PRIVATE_EMAIL and BUSINESS_EMAIL are written, as Email TYPE_HOME and TYPE_WORK; rows
	 * are attached by id or by back-reference under the same rule as createPhone.
	 */
	private void createEmail(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> rawContactIds, CallOption callOption)
	{
        int type = -1;
        
        if(callOption.a().equals(PhoneType.PRIVATE_EMAIL.toString()))
        	type = Email.TYPE_HOME;
        else 
        	if(callOption.a().equals(PhoneType.BUSINESS_EMAIL.toString()))
        		type = Email.TYPE_WORK;
        
        if(type != -1)
        {
            if(rawContactIds != null)
            {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactIds.get(0))
	        			.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
	                    .withValue(Email.ADDRESS, callOption.b())
	                    .withValue(Email.TYPE, type)
		                .build());
            }
            else
            {
		        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
	        			.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
	                    .withValue(Email.ADDRESS, callOption.b())
	                    .withValue(Email.TYPE, type)
		                .build());
            }
        }
	}

	/**
	 * Runs createUrl on every option; only PRIVATE_URL and BUSINESS_URL produce rows.
	 */
	private void createUrl(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> rawContactIds, ContactData contact)
	{
        for(CallOption callOption : contact.c())
        {
            createUrl(ops, rawContactIds, callOption);
        }
	}

	/**
	 * Appends a Website row of TYPE_HOME or TYPE_WORK. Unlike createRestoreUrl, the type comes
	 * from the option, matched against the toString form of PhoneType.
	 */
	private void createUrl(ArrayList<ContentProviderOperation> ops, ArrayList<Integer> rawContactIds, CallOption callOption)
	{
        int type = -1;

        if(callOption.a().equals(PhoneType.PRIVATE_URL.toString()))
            type = ContactsContract.CommonDataKinds.Website.TYPE_HOME;
        else
            if(callOption.a().equals(PhoneType.BUSINESS_URL.toString()))
                type = ContactsContract.CommonDataKinds.Website.TYPE_WORK;

        if(type != -1)
        {
            if(rawContactIds != null)
            {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactIds.get(0))
	        			.withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
	                    .withValue(Website.URL, callOption.b())
	                    .withValue(Website.TYPE, type)
		                .build());
            }
            else
            {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
	        			.withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
	                    .withValue(Website.URL, callOption.b())
	                    .withValue(Website.TYPE, type)
	                    .build());
            }
        }
	}
}
