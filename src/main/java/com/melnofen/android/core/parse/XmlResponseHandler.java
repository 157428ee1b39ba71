package com.melnofen.android.core.parse;

import com.melnofen.android.core.util.StringUtils;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base class for all sax handler classes.
 * <p/>
 * Contains common logic used by all sax handlers. For example, server error detection. Common sax handler events.
 * 
 */
public abstract class XmlResponseHandler extends DefaultHandler implements ApiResponse
{
    /**
     * A stack for the element path we're currently in.
     */
    private final Stack _elementStack = new Stack();

    /**
     * <p/>
     * A stack for the text of each of the current elements.
     */
    private final Stack _elementTextStack = new Stack();

    /**
     * The current element text we're accumulating.
     */
    protected StringBuilder _currentElementText = new StringBuilder();

    /**
     * Tracks if there was a error or not. For example, if a error node was detected.
     */
    protected boolean _isError = false;

    /**
     * The error code (if there is an error).
     */
    protected String _errorCode;

    /**
     * The error detail (if any).
     */
    private String _errorDetail;

    private int _checksum;

    /**
     * startTag event. Subclasses should implement this method to handle changes in data as nodes change.
     * 
     */
    public abstract void doStartTag(String elementName, String parentName, Attributes attributes);

    /**
     * endTag event. Subclasses should implement this method to handle changes in data as nodes change.
     * 
     */
    public abstract void doEndTag(String elementName, String parentName, String elementText);

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        String elementName = getElementName(localName, qName);

        // Only these two elements are checked for a status or code attribute.
        if (elementName.equals("error") || elementName.equals("mobileresponse"))
        {
            setErrorCode(attributes);
        }

        // if another error event bubbles after it won't be captured.
        if (!_isError)
        {
            // Once _isError is set, no element is pushed or handed to doStartTag, so later events
            // stay out of subclass handling.
            String parentName = _elementStack.empty() ? "" : (String) _elementStack.peek();

            doStartTag(elementName, parentName, attributes);

            // preserve the current element text by pushing it on the stack for later use
            _elementTextStack.push(_currentElementText);
            // Each element gets its own buffer so child text does not mix into the parent's; the
            // parent's buffer is restored from the stack in endElement.
            _currentElementText = new StringBuilder();
            _elementStack.push(elementName);
        }
    }

    /**
     * Misc common characters converters.
     * 
     */
    @Override
    public void characters(char ch[], int start, int length)
    {
        StringBuilder tempChar = new StringBuilder(new String(ch, start, length));

        StringUtils.replaceAll(tempChar, "&lt;", "<");
        StringUtils.replaceAll(tempChar, "&gt;", ">");
        StringUtils.replaceAll(tempChar, "&amp;", "&");
        StringUtils.replaceAll(tempChar, "&apos;", "'");
        StringUtils.replaceAll(tempChar, "&quot;", "\"");

        // SAX may deliver one element's text over several calls, so chunks are appended, not
        // replaced.
        _currentElementText.append(tempChar);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void endElement(String uri, String localName, String qName)
    {
        String elementText = _currentElementText.toString().trim();

        // if another error event bubbles after it won't be captured.
        if (_isError)
        {
            // Only the first element closed after the error is flagged supplies the detail text.
            if (_errorDetail == null)
            {
                _errorDetail = elementText;
            }
        }
        else
        {
            // Popping first makes the peek below return the enclosing element rather than the one
            // closing.
            _elementStack.pop();

            String parentName = _elementStack.empty() ? "" : (String) _elementStack.peek();

            doEndTag(getElementName(localName, qName), parentName, elementText);
        }

        // Empty when no matching push happened, for instance at the end of a root element that
        // itself carried the error status.
        if (!_elementTextStack.empty())
        {
            _currentElementText = (StringBuilder) _elementTextStack.pop();
        }
        else
        {
            // likely the end of the root node
            // /root
            _currentElementText = new StringBuilder();
        }
    }

    /**
     * @return qName only if it's valid otherwise localName.
     */
    private static String getElementName(String localName, String qName)
    {
        // An empty qName, as some parsers report without namespace prefixes, falls back to
        // localName.
        return qName.equals("") ? localName.trim() : qName.trim();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isError()
    {
        return _isError;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getErrorCode()
    {
        // Improved error message
        if ("NOT_ALLOWED".equals(_errorCode) && _errorDetail != null && _errorDetail.indexOf("API is not enabled") >= 0)
        {
            return "API_DISABLED";
        }
        return _errorCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getErrorDetail()
    {
        return _errorDetail;
    }

    protected void setErrorCode(Attributes attributes)
    {
        // grabs the error code from the error or mobile response root nodes

        String value = attributes.getValue("status");

        // status takes precedence over code; any value other than exactly "OK" marks an error, and
        // nothing here clears the flag again.
        if (value == null)
        {
            value = attributes.getValue("code");
        }

        if (null != value && value.equals("OK") == false)
        {
            _isError = true;
            _errorCode = value;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract Object getResult();

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChecksum(int checksum)
    {
        _checksum = checksum;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getChecksum()
    {
        return _checksum;
    }

    public boolean handlesXml()
    {
        return true;
    }
}
