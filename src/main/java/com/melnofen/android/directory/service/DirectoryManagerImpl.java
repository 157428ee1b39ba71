/*
 * Writes directory people into the device contacts through the ContactsContract provider, using
 * the single ContentResolver given at construction for every query and insert. The first
 * addNewContact inserts a raw contact and a structured-name row, reads the raw contact id back
 * from the name row, and passes each non-null attribute to addExtraInfoToContact, which writes one
 * phone, postal or email data row. The Activity overload instead fills an insert intent and leaves
 * the write to the system contact editor. addToExistingContact loads the contact's current phones,
 * addresses and emails into sets on first need and writes only attributes whose value is not
 * already in them.
 */
package com.melnofen.android.directory.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.response.AttributeType;
import com.melnofen.android.directory.response.Person;
import com.melnofen.android.directory.uiwrapper.DirectoryDetailsAttribute;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Set;

/**
 * Implementation of directory manager.
 */
public class DirectoryManagerImpl
implements DirectoryManager {

    /**
     * Set once in the constructor.
     */
    private ContentResolver _contentResolver;

    public static final int EMAIL_KIND = 1;
    public static final int ADDRESS_KIND = 2;

    private static final String[] CONTACTS_PROJECTION = {"data"};
    private static final String[] PHONES_PROJECTION = {"number"};

    public DirectoryManagerImpl(ContentResolver contentResolver) {
        _contentResolver = contentResolver;
    }

    /**
     * Implementation of the method.
     */
    @Override
    public void addNewContact(PersonViewObject person) {
        // getFullName formats the name from string resources and may set a blank last name to an
        // empty string as a side effect.
        String fullname = person.getFullName();

        Logger.debug("fullname! <" + fullname + ">");

        ContentValues rawValues = new ContentValues();
        // Null account type and name make the raw contact a local one that is not bound to any
        // sync account.
        rawValues.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        rawValues.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        Uri rawContact = _contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, rawValues);
        // parseId reads the trailing numeric segment of the returned URI, e.g. a URI ending in
        // /raw_contacts/42 gives 42.
        long rawContactId = ContentUris.parseId(rawContact);

        ContentValues values = new ContentValues();
        // The name row is linked by RAW_CONTACT_ID, and the provider attaches the raw contact to
        // an aggregated contact.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, fullname);
        // newContact is the URI of the inserted name data row, not of the contact, so the later
        // query reads a Data row.
        Uri newContact = _contentResolver.insert(
                ContactsContract.Data.CONTENT_URI, values);

        Logger.debug("newContact result <" + newContact + ">");

        //adding extra info
        for (TCAttributeGroup attributeGroup : person.getExtraDataGroups()) {
            // getAttributes is cast to DirectoryDetailsAttribute elements; null entries are
            // skipped and never reach addExtraInfoToContact.
            for (DirectoryDetailsAttribute v : (Iterable<DirectoryDetailsAttribute>)attributeGroup.getAttributes()) {
                if (v == null) {
                    continue;
                }

                // Runs once per non-null attribute and reads RAW_CONTACT_ID from the name row,
                // giving the id that addExtraInfoToContact expects.
                Cursor cursor = _contentResolver.query(newContact, null, null, null, null);

                if (cursor.moveToNext()) {
                    String contactIdColumn = ContactsContract.Data.RAW_CONTACT_ID;
                    // The id is kept as a string here and parsed back with Integer.valueOf inside
                    // addExtraInfoToContact.
                    String contactId = cursor.getString(cursor.getColumnIndex(contactIdColumn));

                    addExtraInfoToContact(contactId, v);
                }
            }
        }
    }

    @Override
    public void addNewContact(Activity activity, PersonViewObject person, int requestCode) {
        // ACTION_INSERT with the contacts directory type opens the contact editor prefilled with
        // the extras below.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, person.getFullName());

        // Intent extras hold one value per key, so a later attribute of the same type replaces an
        // earlier one, e.g. with two phones only the second is passed.
        for (TCAttributeGroup attributeGroup : person.getExtraDataGroups()) {
            for (DirectoryDetailsAttribute v : (Iterable<DirectoryDetailsAttribute>)attributeGroup.getAttributes()) {
                if (v == null)    {
                    continue;
                }

                String info = v.getValue();
                AttributeType type = v.getAttributeType();
                if (info == null || type == null) {
                    continue;
                }

                switch (type) {
                case PHONE:
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, info);
                    break;
                case EMAIL:
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, info);
                    break;
                case ADDRESS:
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL, info);
                    break;
                default:
                    break;
                }
            }
        }

        // The editor's outcome returns to the activity's onActivityResult under requestCode; a
        // launch failure, e.g. no activity handling the intent, is caught here.
        try {
            activity.startActivityForResult(intent, requestCode);
        }
        catch (Exception e) {
            Logger.error("Failed to add contact for <" + person + ">", e);
            // Failure is logged with the person and shown to the user as a long toast.
            Toast.makeText(activity, TCR.getString("add_contact_error", R.string.add_contact_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Add extra info to an existing contact record.
     * Private method.
     */
    private boolean addExtraInfoToContact(String contactId, DirectoryDetailsAttribute extraInfo) {
        // Returns true only when a PHONE, ADDRESS or EMAIL row was inserted, and false for a
        // missing value, a missing type or any other type. contactId must be a raw contact id that
        // parses as an int, or Integer.valueOf throws NumberFormatException.
        boolean dataAdded = false;

        String info = extraInfo.getValue();
        AttributeType type = extraInfo.getAttributeType();

        if (info == null || type == null)    {
            return false;
        }

        ContentValues values = new ContentValues();

        switch (type) {
        case PHONE:
            values.put(ContactsContract.Data.RAW_CONTACT_ID, Integer.valueOf(contactId));

            // set phone
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info);

            // set type to custom
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
            // The returned URI is not checked; dataAdded reflects that the insert was issued.
            _contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);

            dataAdded = true;
            break;
        case ADDRESS:
            values.put(ContactsContract.Data.RAW_CONTACT_ID, Integer.valueOf(contactId));

            // set address
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, info);

            // set type to custom
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM);
            // Only FORMATTED_ADDRESS is set; the address is not split into street, city or
            // postcode.
            _contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);

            dataAdded = true;
            break;
        case EMAIL:
            values.put(ContactsContract.Data.RAW_CONTACT_ID, Integer.valueOf(contactId));

            // set email
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, info);

            // set type to custom
            values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM);
            _contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
            dataAdded = true;
            break;
        default:
            break;
        }
        return dataAdded;
    }

    /**
     * Implementation of the interface method.
     */
    @Override
    public boolean addToExistingContact(Person person, Uri contactRef) {
        // The three sets start null and are loaded on the first attribute of their type, so each
        // set's queries run at most once per call.
        String info = "";
        AttributeType type = null;
        Set<String> phoneSet = null;
        Set<String> addressSet = null;
        Set<String> emailSet = null;
        boolean dataAdded = false;

        for (TCAttributeGroup attributeGroup : person.getExtraDataGroups()) {
            for (int i = 0; i < attributeGroup.getAttributes().size(); i++) {
                DirectoryDetailsAttribute v = (DirectoryDetailsAttribute)attributeGroup.getAttributes().get(i);

                info = null;
                type = null;
                if (v != null) {
                    info = v.getValue();
                    type = v.getAttributeType();
                }
                // exists defaults to true, so any attribute not positively found missing is
                // skipped rather than written.
                boolean exists = true;

                // An attribute with no value or no type is treated as present and never written.
                if (type == null || info == null) {
                    exists = true;
                }
                else
                {
                    switch (type) {
                    case ADDRESS:
                        if (addressSet == null) {
                            addressSet = loadAddressValues(contactRef);
                        }
                        // Addresses and emails match only by exact string, so a difference in case
                        // or spacing counts as a new value.
                        exists = addressSet.contains(info);
                        Logger.debug("!!!Has addr <" + exists + "> for value <" + info + ">");

                        break;
                    case EMAIL:
                        if (emailSet == null) {
                            emailSet = loadEmailValues(contactRef);

                        }
                        exists = emailSet.contains(info);
                        Logger.debug("!!!Has email <" + exists + "> for value <" + info + ">");

                        break;
                    case PHONE:
                        if (phoneSet == null) {
                            phoneSet = loadPhoneNumbers(contactRef);
                        }
                        // Phones are compared on digits only; e.g. "+1 (555) 010-2000" becomes
                        // "15550102000", and if that is absent the form without the leading 1,
                        // "5550102000", is tried. Since loadPhoneNumbers stores both forms of each
                        // stored number, both with and without the leading 1 match.
                        String filteredPhone = sanitizePhone(info);
                        exists = phoneSet.contains(filteredPhone);

                        if (!exists && this.startsWithUno(filteredPhone)) {
                            exists = phoneSet.contains(filteredPhone.substring(1));
                        }

                        Logger.debug("!!!Has phone <" + exists + "> for value <" + info + ">");

                        break;
                    default:
                        exists = true;
                        break;
                    }
                }

                // The sets are not updated after an insert, so the same missing value listed twice
                // in the groups is inserted twice.
                if (!exists) {
                    // contactRef must point at a Contacts row with an _ID column; it is resolved
                    // again for every missing attribute.
                    Cursor cursor = _contentResolver.query(contactRef, null, null, null, null);

                    if (cursor.moveToNext()) {
                        String contactIdColumn = ContactsContract.Contacts._ID;
                        String contactId = cursor.getString(cursor.getColumnIndex(contactIdColumn));

                        // The data goes onto the first raw contact of the aggregate; a null id
                        // leaves the attribute unwritten and dataAdded unchanged.
                        String rawContactId = findRawContactId(contactId);

                        // Reads element i again, which is the same object as v.
                        if (rawContactId != null && addExtraInfoToContact(rawContactId, (DirectoryDetailsAttribute)attributeGroup.getAttributes().get(i))) {
                            dataAdded = true;
                        }
                    }
                }
            }
        }

        Logger.debug("Added data <" + dataAdded + ">");

        return dataAdded;
    }

    /**
     * Looks up raw contacts by CONTACT_ID with a bound selection argument and returns the _ID of
     * the first row, or null when there are no rows or the query returns null; the cursor is
     * closed here.
     */
    private String findRawContactId(String contactId) {
        String rawContactId = null;
        Cursor raw = _contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] {contactId}, null);

        if (raw != null) {
            if (raw.moveToNext()) {
                rawContactId = raw.getString(0);
            }
            raw.close();
        }
        return rawContactId;
    }

    private boolean startsWithUno(String in) {
        // The length check keeps charAt(0) from running on an empty string, such as a sanitized
        // number with no digits.
        return in.length() > 0 && in.charAt(0) == '1';
    }

    /**
     * Load phone numbers.
     */
    private Set<String> loadPhoneNumbers(Uri contactRef) {
        // Resolves the contact _ID from contactRef, then reads every phone row of that contact.
        // Each number is reduced to digits and, when it starts with 1, also stored without that
        // digit, e.g. "1-555-010-2000" adds "15550102000" and "5550102000". Returns an empty set
        // when contactRef yields no row.
        Set<String> numbers = CollectionUtils.newSet();

        Cursor cursor = _contentResolver.query(contactRef, null, null, null, null);

        if (cursor.moveToNext()) {
            String contactIdColumn = ContactsContract.Contacts._ID;
            String contactId = cursor.getString(cursor.getColumnIndex(contactIdColumn));

            Cursor number = _contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

            while (number.moveToNext()) {
                String value = number.getString(number.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                value = sanitizePhone(value);
                Logger.debug("For user <" + contactRef + "> got <" + value + ">");
                numbers.add(value);

                if (this.startsWithUno(value)) {
                    String valueWithoutUno = value.substring(1);
                    numbers.add(valueWithoutUno);
                    Logger.debug("ForNoUno <" + contactRef + "> got <" + valueWithoutUno + ">");
                }
            }

            number.close();
        }
        return numbers;
    }

    /**
     * Keeps only ASCII digits 0 to 9 in order; "(555) 010-2000 x3" gives "55501020003", and input
     * with no digits gives an empty string. in must not be null.
     */
    private String sanitizePhone(String in) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);

            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Load existing address values for a contact.
     */
    private Set<String> loadAddressValues(Uri contactIdRef) {
        // Same contact lookup as loadPhoneNumbers, but FORMATTED_ADDRESS values are stored
        // unchanged, with no normalization.
        Set<String> addrs = CollectionUtils.newSet();

        Cursor cursor = _contentResolver.query(contactIdRef, null, null, null, null);

        if (cursor.moveToNext()) {
            String contactIdColumn = ContactsContract.Contacts._ID;
            String contactId = cursor.getString(cursor.getColumnIndex(contactIdColumn));

            Cursor address = _contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId, null, null);

            while (address.moveToNext()) {
                String value = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                addrs.add(value);
            }

            address.close();
        }
        return addrs;
    }

    /**
     * Load the email values, already defined for a contact.
     *
     * @param contactRef contact URI to load from
     */
    private Set<String> loadEmailValues(Uri contactRef) {
        // Same lookup again; Email.DATA is the column that also holds Email.ADDRESS, so the set
        // holds the stored addresses as written.
        Set<String> emails = CollectionUtils.newSet();

        Cursor cursor = _contentResolver.query(contactRef, null, null, null, null);

        if (cursor.moveToNext()) {
            String contactIdColumn = ContactsContract.Contacts._ID;
            String contactId = cursor.getString(cursor.getColumnIndex(contactIdColumn));

            Cursor address = _contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);

            while (address.moveToNext()) {
                String value = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                emails.add(value);
            }

            address.close();
        }

        return emails;
    }

    /**
     * Utility method - of loading a detail of a contact.
     *
     * @param loadDetailsRef containing the user - like a contactRef
     * @param detail subdirectory that defines the detail type to load
     * @param idColumn column name to get the unique id data from
     * @param where optional where statement
     * @param projection for the column
     */
    private Set<String> loadContactDetail(Uri loadDetailsRef, String detail, String idColumn,
            String where, String[] projection) {
        // Appends detail as an already-encoded path segment to loadDetailsRef, runs the query with
        // the given projection and where clause and no selection arguments, and collects idColumn
        // from every row. The finally block closes the cursor even when the query or reading
        // throws.
        Set<String> details = CollectionUtils.newSet();

        Cursor cursor = null;

        try {
            Uri.Builder builder = loadDetailsRef.buildUpon();
            builder.appendEncodedPath(detail);
            Uri detailsURI = builder.build();
            cursor = _contentResolver.query(detailsURI, projection, where, null, null);

            int idx = cursor.getColumnIndex(idColumn);

            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
                details.add(cursor.getString(idx));
            }
        }
        finally {
            if ( cursor != null ) {
                cursor.close();
            }
        }

        return details;
    }
}
