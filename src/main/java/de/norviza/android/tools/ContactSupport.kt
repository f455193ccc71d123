/*
 * Builds a batch of content provider operations that creates one raw contact and attaches its data
 * rows, then hands the whole batch to the contacts provider in one applyBatch call. The raw
 * contact insert comes first, and every later row refers back to its result, so the order of the
 * list matters. addData adds a row only for a non-blank value, so an entry without e-mail or
 * website gets no such rows, while the postal address row is always written.
 */
package de.norviza.android.tools

import android.content.ContentProviderOperation
import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import de.norviza.android.data.hititems.HitItemBase
import de.cyrilin.app.androidlog.Log
import de.mellalor.oetb_search.results.support.xml_objects.Phone

/**
 * Saves a directory entry to the address book: name, phone and fax numbers, e-mail, website and
 * postal address, as one new contact (needs WRITE_CONTACTS).
 */
object ContactSupport {
    private val TAG: String = ContactSupport::class.java.simpleName

    @JvmStatic
    fun insertContact(item: HitItemBase<*, *, *>?, context: Context?) {
        // Without an entry or a context nothing is written and nothing is reported.
        if (item == null || context == null) return
        val ops = ArrayList<ContentProviderOperation>()
        // Null account type and name create a contact that belongs to no sync account and is kept
        // on the device.
        ops.add(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build()
        )
        addData(ops, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME, item.name())
        for (phone in item.phones().filterNotNull()) {
            // Only numbers typed as mobile are saved as mobile, and every other type becomes a
            // work number.
            val type = if (phone.get_type() == Phone.Type.MOBILE) CommonDataKinds.Phone.TYPE_MOBILE else CommonDataKinds.Phone.TYPE_WORK
            addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, phone.get_number(), type)
        }
        for (fax in item.faxes().filterNotNull()) {
            addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, fax, CommonDataKinds.Phone.TYPE_FAX_WORK)
        }
        addData(ops, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, item.getShareEmail(), CommonDataKinds.Email.TYPE_WORK)
        addData(ops, CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.Website.URL, item.getShareUrl(), CommonDataKinds.Website.TYPE_WORK)
        // Street and house number are joined with a space, so "Hauptstr." and "5" give "Hauptstr.
        // 5". With only one of them there is no stray space, and with neither the street is an
        // empty string.
        ops.add(
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.StructuredPostal.STREET, listOfNotNull(item.getStr(), item.getHouseNr()).joinToString(" ").trim())
                .withValue(CommonDataKinds.StructuredPostal.POSTCODE, item.getZip())
                .withValue(CommonDataKinds.StructuredPostal.CITY, item.getCity())
                .withValue(CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK)
                .build()
        )
        // Failures, such as a SecurityException without WRITE_CONTACTS, are only logged, and the
        // caller learns nothing of them.
        try {
            context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
        } catch (e: Exception) {
            Log.error(TAG, "saving the contact failed", e)
        }
    }

    private fun addData(ops: ArrayList<ContentProviderOperation>, mimeType: String, column: String, value: String?, type: Int? = null) {
        if (value.isNullOrBlank()) return
        // Back reference 0 fills RAW_CONTACT_ID with the id produced by the batch's first
        // operation, the raw contact insert.
        val op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, mimeType)
            .withValue(column, value)
        // Phone.TYPE names the type column that phone, e-mail and website rows share, so the same
        // key also sets the type of e-mail and website rows.
        if (type != null) op.withValue(CommonDataKinds.Phone.TYPE, type)
        ops.add(op.build())
    }
}
