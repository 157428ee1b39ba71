/*
 * Holds one directory entry as a serializable bean: a uid, three name parts, a picture URL and a
 * list of detail groups, each read and written through plain getters and setters. Identity rests
 * on the uid alone, so equals and hashCode ignore the names, the picture and the groups.
 */
package com.melnofen.android.directory.response;

import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean for a person of the directory: the names, the picture and the groups of details.
 */
public class Person implements Serializable {

    protected String _uid;
    protected String _firstName;
    protected String _middleName;
    protected String _lastName;
    protected String _pictureURL;

    /**
     * The detail groups (TCAttributeGroups of DirectoryDetailsAttributes).
     */
    protected List<TCAttributeGroup> _extraDataGroups = new ArrayList<TCAttributeGroup>();

    public Person() {
        super();
    }

    public String getUid() {
        return _uid;
    }

    public void setUid(String uid) {
        _uid = uid;
    }

    public String getFirstName() {
        return _firstName;
    }

    public void setFirstName(String firstName) {
        _firstName = firstName;
    }

    public String getMiddleName() {
        return _middleName;
    }

    public void setMiddleName(String middleName) {
        _middleName = middleName;
    }

    public String getLastName() {
        return _lastName;
    }

    public void setLastName(String lastName) {
        _lastName = lastName;
    }

    public String getPictureURL() {
        return _pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        _pictureURL = pictureURL;
    }

    /**
     * Returns the held list itself, so changes made through it change this person.
     */
    public List<TCAttributeGroup> getExtraDataGroups() {
        return _extraDataGroups;
    }

    /**
     * Replaces the list with the one given, which may be null; nothing is copied.
     */
    public void setExtraDataGroups(List<TCAttributeGroup> groups) {
        _extraDataGroups = groups;
    }

    /**
     * The same person when the uid is the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Person)) {
            return false;
        }
        // Two persons whose uids are both null count as equal; a null uid never equals a set one.
        return _uid != null ? _uid.equals(((Person) o)._uid) : ((Person) o)._uid == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: equal uids give equal hashes, and a null uid hashes to 0.
        return _uid != null ? _uid.hashCode() : 0;
    }
}
