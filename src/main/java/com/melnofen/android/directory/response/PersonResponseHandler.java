/*
 * Turns a directory XML response into PersonViewObjects through the doStartTag and doEndTag
 * callbacks. Each <person> start tag makes a new bean and resets the group state inherited from
 * TCAttributeResponseHandler. The end tags of the name, uid and picture fields set the current
 * bean, and all other tags except <directory> go to the superclass, which builds the detail
 * attributes and groups. A </person> tag adds any leftover group, attaches the groups and appends
 * the person, and getResult wraps everything collected so far.
 */
package com.melnofen.android.directory.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.directory.uiwrapper.DirectoryDetailsAttribute;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;

import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Parses the people of a directory response:
 * <directory><person><uid/><firstName/><middleName/><lastName/><pictureURL/>
 * TCAttributeGroups (or TCAttributes) of details</person>...</directory>
 */
public class PersonResponseHandler extends TCAttributeResponseHandler {

    /**
     * Must produce PersonViewObject beans, because each new bean is cast to that type.
     */
    private BeanFactory _personFactory;
    /**
     * The person now being filled; uid, name and pictureURL tags must come inside a <person>,
     * since they are set on this bean.
     */
    private PersonViewObject _person;
    /**
     * Every closed person is appended here in document order, and PersonResponse receives this
     * same vector.
     */
    private Vector<PersonViewObject> _persons = new Vector<PersonViewObject>();

    public PersonResponseHandler(BeanFactory personFactory, BeanFactory attributeFactory, BeanFactory attributeGroupFactory) {
        super(attributeFactory, attributeGroupFactory);
        _personFactory = personFactory;
    }

    @Override
    public void doStartTag(String localName, String parentName, Attributes atts) {
        if ("person".equals(localName)) {
            _person = (PersonViewObject) _personFactory.newBean();
            // Fresh group state for each person, so one person's details never end up in the next
            // person's groups.
            _attributeGroups = new ObjectVector();
            _currentGroup = null;
        } else {
            super.doStartTag(localName, parentName, atts);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doEndTag(String localName, String parentName, String content) {
        if ("person".equals(localName)) {
            // attributes outside of a group make a group of their own
            if (_currentGroup != null && _currentGroup.getAttributes().size() > 0) {
                _attributeGroups.add(_currentGroup);
                _currentGroup = null;
            }
            // The person gets its own ArrayList holding the groups gathered since its <person>
            // tag.
            _person.setExtraDataGroups(new ArrayList<TCAttributeGroup>(_attributeGroups));
            _persons.add(_person);
        } else if ("uid".equals(localName)) {
            _person.setUid(content);
        } else if ("firstName".equals(localName)) {
            _person.setFirstName(content);
        } else if ("middleName".equals(localName)) {
            _person.setMiddleName(content);
        } else if ("lastName".equals(localName)) {
            _person.setLastName(content);
        } else if ("pictureURL".equals(localName)) {
            _person.setPictureURL(content);
        } else if (!"directory".equals(localName)) {
            // The type is set before delegating, while _currentAttribute is still the attribute
            // this tag closes; the cast requires that attributeFactory produce
            // DirectoryDetailsAttributes, and link types other than phone, e-mail or address give
            // a null type.
            if ("TCAttribute".equals(localName) && _inAttribute) {
                // phone, e-mail and address details can go into a contact
                ((DirectoryDetailsAttribute) _currentAttribute).setType(AttributeType.forLinkType(_currentAttribute.getLinkType()));
            }
            super.doEndTag(localName, parentName, content);
        }
    }

    @Override
    public Object getResult() {
        // Each call wraps the same accumulated vector in a new response.
        return new PersonResponse(_persons);
    }

    @Override
    public RequestFailure getErrorEvent(Object request, Throwable maybeFailureCause) {
        return new PersonResponse.Error(request, maybeFailureCause);
    }
}
