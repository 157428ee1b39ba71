/*
 * Holds one attribute's value, label, URL and raw type, and works out from the URL's scheme a link
 * type that callers read to decide how to show or open it. setAll stores the fields and computes
 * the link type at once, while getLinkType computes it on first use when it still holds the -1
 * sentinel; getUrlValue and isLinked both read through getLinkType. Attributes nest through a
 * child list that getDescendants walks depth first, and each also keeps a separate enrollment
 * list.
 */
package com.melnofen.android.mosaic_shared.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.util.StringUtils;

import java.io.Serializable;
import java.util.Vector;

/**
 * Bean for a TC Attribute element.
 */
public class TCAttribute implements Serializable
{
    /**
     * Raw attribute type codes; setLinkType compares _type with the link constants AUDIO_URL,
     * VIDEO_URL and IMAGE_URL, not with these.
     */
    public static final int ATTRIBUTETYPE_UNKNOWN = 0;
    public static final int ATTRIBUTETYPE_STANDARD = 0x1;
    public static final int ATTRIBUTETYPE_UNKNOWN2 = 0x2;
    public static final int ATTRIBUTETYPE_UNKNOWN3 = 0x3;
    public static final int ATTRIBUTETYPE_UNKNOWN4 = 0x4;
    public static final int ATTRIBUTETYPE_UNKNOWN5 = 0x5;
    public static final int ATTRIBUTETYPE_GROUP = 0x6;
    public static final int ATTRIBUTETYPE_SCHEDULE = 0x7;

    // the mosaic links
    public static final int UNKNOWN = 0x0;
    /**
     * Link type codes kept in _linkType; setLinkType() assigns neither TITLE_SUBTITLE, SCHEDULE
     * nor PERSON, so those arrive only through setLinkType(int).
     */
    public static final int WEB_URL = 0x1;
    public static final int IMAGE_URL = 0x2;
    public static final int PHONE = 0x3;
    public static final int SMS = 0x4;
    public static final int TITLE_SUBTITLE = 0x5;
    public static final int MAPS = 0x6;
    public static final int SCHEDULE = 0x7;
    public static final int AUDIO_URL = 0x9;
    public static final int VIDEO_URL = 0xa;
    public static final int PERSON = 0x8;
    public static final int DATA_HTTP = 0xb;
    public static final int DATA_HTTPS = 0xc;
    public static final int EMAIL = 0xd;
    public static final int DIRECTORY = 0xe;
    public static final int ADDRESS = 0xf;

    /**
     * URL prefixes that setLinkType matches with startsWith and that getUrlValue strips or swaps;
     * the two tcdata prefixes are swapped for http and https.
     */
    public static final String SCHEME_TC_DATA = "tcdata://";
    public static final String SCHEME_TC_DATAS = "tcdatas://";
    public static final String SCHEME_HTTP = "http://";
    public static final String SCHEME_HTTPS = "https://";
    public static final String SCHEME_MAIL_TO = "mailto://";
    public static final String SCHEME_TC_DIRECTORY = "tcdirectory://";
    public static final String SCHEME_TC_MAPS = "tcmaps://";
    public static final String SCHEME_TC_PHONE = "tcphone://";
    public static final String SCHEME_MAPS = "maps://";
    public static final String SCHEME_SMS = "sms://";
    /**
     * The value of the attribute.
     */
    protected String _value = "";

    /**
     * The label of the attribute.
     */
    protected String _label = "";

    /**
     * The link for the attribute, if any.
     */
    protected String _url = "";

    /**
     * the original type of the attribute
     */
    protected int _type = -1;

    /**
     * The type of link this attribute represents.
     */
      private int _linkType = -1;

    /**
     * The child attributes.
     */
    protected ObjectVector _children;
  /**
     * Enrollment attributes.
     */
    protected ObjectVector _enrollments;

    /**
     * Creating both lists here means the add methods and getDescendants never meet a null list; -1
     * is the sentinel that makes getLinkType compute the link type on first use.
     */
    public TCAttribute()
    {
        super();
        _linkType = -1;

        _children = new ObjectVector();
        _enrollments = new ObjectVector();
    }

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new TCAttribute();
            }
        };
    }

    /**
     * setUrl, setLabel and setType do not recompute a link type that has already been worked out,
     * so change all three here, or call setLinkType(-1), to have it derived again.
     */
    public void setAll(String value, String label, String url, int type)
    {
        _value = value;
        _label = label;
        _url = url;
        _type = type;

        // calculate link type
        setLinkType();
    }

    public void setValue(String value)
    {
        _value = value;
    }

    public String getValue()
    {
        return _value;
    }

    public void setLabel(String label)
    {
        _label = label;
    }

    public String getLabel()
    {
        return _label;
    }


    public void setUrl(String url)
    {
        _url = url;
    }

    public String getUrl()
    {
        return _url;
    }

     /**
     * Get the value from the URL, removing or translating its scheme.
     * @return The converted link
     */
    public String getUrlValue()
    {
        // The link type picks the rewrite: the tcdata prefixes become http and https, the
        // directory, sms, tcmaps and maps prefixes are removed, and phone links lose their scheme
        // and query.
        String val = "";

        // remove the prefix
        switch (getLinkType())
        {
            case DATA_HTTP :
                val = StringUtils.replace(_url, SCHEME_TC_DATA, SCHEME_HTTP);
                break;

            case DATA_HTTPS :
                val = StringUtils.replace(_url, SCHEME_TC_DATAS, SCHEME_HTTPS);
                break;

            case DIRECTORY :
                val = StringUtils.replace(_url, SCHEME_TC_DIRECTORY, "");
                break;

            case EMAIL :
                // drop the slashes after the scheme
                if (_url.startsWith(SCHEME_MAIL_TO))
                {
                    val = StringUtils.replace(_url, "//", "");
                }
                else
                {
                    val = _url;
                }
                break;

            case SMS :
                val = StringUtils.replace(_url, SCHEME_SMS, "");
                break;

            case MAPS :
                val = StringUtils.replace(_url, SCHEME_TC_MAPS, "");
                break;

            case PHONE :
                // drop the scheme and any query part
                val = getFormattedPhone(_url);
                break;

            case ADDRESS:
                val = StringUtils.replace(_url, SCHEME_MAPS, "");
                break;

            default:
                // Web, image, audio, video, schedule and every other type keep the full URL.
                val = _url;
        }
        return val;
    }

    /**
     * Obtain the plain phone number
     * @param from Original phone with a leading scheme
     * @return The bare phone number.
     */
    @SuppressWarnings("boxing")
    protected String getFormattedPhone(String from)
    {
        String subPhone = "";
        subPhone = StringUtils.replace(from, SCHEME_TC_PHONE, "");

        // check if there are extra characters
        int index = 0;
        index = subPhone.indexOf('?');
        if (index > -1)
        {
            subPhone = subPhone.substring(0, index);
        }
        return subPhone;
    }

    /**
     * Work out the type of link from the URL scheme, the attribute type and the label.
     */
    private void setLinkType()
    {


        // An empty URL gives UNKNOWN; a non-empty URL that matches no prefix leaves _linkType
        // unchanged, so a new attribute keeps -1 and getLinkType repeats this check on each call.
        if (StringUtils.isNotEmpty(_url))
        {
            if (_url.startsWith(SCHEME_HTTP) || _url.startsWith(SCHEME_HTTPS))
            {
                if (_type == AUDIO_URL || (StringUtils.isNotEmpty(_label) && StringUtils.contains(_label.toLowerCase(), "audio")))
                {
                    _linkType = AUDIO_URL;
                }
                else if (_type == VIDEO_URL || (StringUtils.isNotEmpty(_label) && StringUtils.contains(_label.toLowerCase(), "video")))
                {
                    _linkType = VIDEO_URL;
                }
                else if (_type == IMAGE_URL || (StringUtils.isNotEmpty(_label) && StringUtils.contains(_label.toLowerCase(), "image")))
                {
                    _linkType = IMAGE_URL;
                }
                else
                {
                    _linkType = WEB_URL;
                }
            }
            else if (_url.startsWith(SCHEME_MAIL_TO))
            {
                _linkType = EMAIL;
            }
            else if (_url.startsWith(SCHEME_TC_PHONE))
            {
                _linkType = PHONE;
            }
            else if (_url.startsWith(SCHEME_SMS))
            {
                _linkType = SMS;
            }
            else if (_url.startsWith(SCHEME_TC_DIRECTORY))
            {
                _linkType = DIRECTORY;
            }
            else if (_url.startsWith(SCHEME_TC_MAPS))
            {
                _linkType = MAPS;
            }
            else if (_url.startsWith(SCHEME_MAPS))
            {
                _linkType = ADDRESS;
            }
            else if (_url.startsWith(SCHEME_TC_DATA))
            {
                _linkType = DATA_HTTP;
            }
            else if (_url.startsWith(SCHEME_TC_DATAS))
            {
                _linkType = DATA_HTTPS;
            }
        }
        else
        {
            _linkType = UNKNOWN;
        }
    }

    /**
     * Set the link type. Overrides the default one.
     * @param linkType The link type.
     */
    public void setLinkType(int linkType)
    {
        // The value is stored with no check against the known codes; passing -1 makes the next
        // getLinkType derive it from the URL again.
        _linkType = linkType;
    }

    public int getLinkType()
    {
        if (_linkType == -1)
        {
            setLinkType();
        }

        return _linkType;
    }

    public boolean isLinked()
    {
        int type = getLinkType();

        // TITLE_SUBTITLE, PERSON, ADDRESS and UNKNOWN count as unlinked.
        return type == EMAIL ||
                type == PHONE ||
                type == DIRECTORY ||
                type == MAPS ||
                type == SMS ||
                type == WEB_URL ||
                type == DATA_HTTP ||
                type == DATA_HTTPS ||
                type == IMAGE_URL ||
                type == AUDIO_URL ||
                type == VIDEO_URL ||
                type == SCHEDULE;
    }

    public void setType(int type)
    {
        _type = type;
    }

    public int getType()
    {
        return _type;
    }

    public void addChild(TCAttribute mosaicAttribute)
    {
        _children.addElement(mosaicAttribute);
    }

    public void addChildren(ObjectVector pairs)
    {
        _children.addAll(pairs);
    }

    public void setChildren(ObjectVector pairs)
    {
        // Clearing first turns this into a replace; the list object that getChildren returns stays
        // the same.
        _children.clear();
        _children.addAll(pairs);
    }

    public Vector getChildren()
    {
        // Returns the live list, so changes the caller makes alter this attribute's children.
        return _children;
    }

    /**
     * Returns all children and sub children objects. Returns an ObjectVector with all children objects.
     */
    @SuppressWarnings("rawtypes")
    public ObjectVector getDescendants()
    {
        // Walks the children in pre-order and skips any element that is not a TCAttribute: if A's
        // children are B and C, and B has child D, A.getDescendants() returns B, D, C in a new
        // list.
        ObjectVector children = _children;
        ObjectVector descendants = new ObjectVector();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i) instanceof TCAttribute)
            {
                TCAttribute temp = (TCAttribute) children.get(i);
                descendants.add(temp);
                if (temp.getDescendants().size() > 0)
                {
                    descendants.addAll(temp.getDescendants());
                }
            }

        }
        return descendants;

    }

    public void addEnrollment(TCAttribute mosaicAttribute)
    {
        _enrollments.addElement(mosaicAttribute);
    }

    public void setEnrollments(ObjectVector pairs)
    {
        _enrollments.clear();
        _enrollments.addAll(pairs);
    }

    public Vector getEnrollments()
    {
        return _enrollments;
    }

    @Override
    public String toString()
    {
        // Prefers the value, falls back to the label, and gives an empty string when both are
        // empty.
        if (StringUtils.isNotEmpty(_value))
        {
            return _value;
        }
        else if (StringUtils.isNotEmpty(_label))
        {
            return _label;
        }

        return "";
    }
}
