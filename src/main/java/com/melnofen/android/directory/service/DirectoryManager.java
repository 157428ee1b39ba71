package com.melnofen.android.directory.service;

import android.app.Activity;
import android.net.Uri;

import com.melnofen.android.directory.response.Person;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;

/**
 * Utility class with helper methods to deal with device contacts
 */
public interface DirectoryManager {

    /**
     * Add the specified person as a new contact.
     *
     * @param person to add.
     */
    public void addNewContact(PersonViewObject person);

    /**
     * Add the specified person as a new contact via intent for contact editor.
     *
     * @param activity - calling activity
     * @param person to add.
     * @param requestCode - code identifying it
     */
    public void addNewContact(Activity activity, PersonViewObject person, int requestCode);

    /**
     * Add the specified person to an existing contact.
     *
     * @param person to add.
     * @param contactRef URI pointing to the contact to modify
     */
    public boolean addToExistingContact(Person person, Uri contactRef);
}
