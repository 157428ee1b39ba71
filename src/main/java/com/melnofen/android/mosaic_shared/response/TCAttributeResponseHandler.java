/*
 * Builds a list of attribute groups from XML elements streamed in by the parser. doStartTag gets
 * fresh group or attribute beans from the two injected factories and sets flags saying whether
 * field text belongs to a group or an attribute. doEndTag copies element text into the current
 * bean, and when an attribute closes it files the attribute into the current group. A nested
 * attribute's parent waits on _parentAttributes; when the parent closes, the collected attributes
 * move into a new group named from the parent's label. getResult adds any leftover non-empty group
 * and wraps all groups in a TCAttributeResponse.
 */
package com.melnofen.android.mosaic_shared.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.core.util.NumberUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;

import java.util.Stack;

import org.xml.sax.Attributes;

public class TCAttributeResponseHandler extends XmlResponseHandler implements ErrorEventFactory {

	protected TCAttribute _currentAttribute;
	protected TCAttributeGroup _currentGroup;
	
	protected boolean _inAttribute = false;
	protected boolean _inAttributeGroup = false;
	
	/**
	 * Holds attributes whose end tag has not arrived yet while a nested attribute is open; pushed
	 * at a nested start and popped at the enclosing end.
	 */
	protected Stack _parentAttributes = new Stack();
	protected ObjectVector _attributeGroups = new ObjectVector();
	
	protected BeanFactory _attributeFactory;
	protected BeanFactory _attributeGroupFactory;

	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
	public void doStartTag(java.lang.String localName,
			java.lang.String parentName, Attributes atts) {
		if(localName.equals("TCAttributeGroup")) {
			_inAttributeGroup = true;
			_inAttribute = false;
			_currentGroup = (TCAttributeGroup)_attributeGroupFactory.newBean();
		}
		if(localName.equals("TCAttribute")) {
			// Only a still-open attribute is pushed, so a sibling that follows a closed attribute
			// does not push anything.
			if(_inAttribute) {
				_parentAttributes.push(_currentAttribute);
			}
			_currentAttribute = (TCAttribute)_attributeFactory.newBean();
			_inAttribute = true;
			_inAttributeGroup = false;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
	public void doEndTag(String localName, String parentName, String content) {
		if("TCAttributeGroup".equals(localName)) {
			_inAttributeGroup = false;
			if(_currentGroup != null) {
				_attributeGroups.addElement(_currentGroup);
			}
			_currentGroup = null;
		}
		else if("TCAttribute".equals(localName)) {
			//we were handling all the fields for an attribute and are at the end of it.
			if(_inAttribute) { 
				// Only the innermost open attribute reaches this branch; clearing the flag here
				// sends the following end tag of any enclosing attribute to the else branch.
				_inAttribute = false;
				if(_currentGroup == null) {
					// Attributes that appear outside any group element get an implicit group,
					// which is stored later by the parent-end path or by getResult.
					_currentGroup = (TCAttributeGroup)_attributeGroupFactory.newBean(); 
				}
				//skip attributes that have no value, label or url
				if(!StringUtils.isBlank(_currentAttribute.getValue()) ||
					!StringUtils.isBlank(_currentAttribute.getLabel()) ||
					!StringUtils.isBlank(_currentAttribute.getUrl())) {
					_currentGroup.addAttribute(_currentAttribute);
				}
			}
			else {
				// Example: for A containing B, B's start pushes A; B's end adds B to a group; A's
				// end pops A, renames that group after A's label and, with the stack now empty,
				// stores it as top-level.
				if(_parentAttributes.size() > 0) { //we were handling a nested attribute
					TCAttribute parent = (TCAttribute)_parentAttributes.pop();
					if(parent.getType() != TCAttribute.ATTRIBUTETYPE_GROUP) {
						Logger.warn("A TCAttribute that had children TCAttributes was not marked as a ATTRIBUTETYPE_GROUP - seems to indicate a mistake in api response");
					}
					if(_currentGroup != null) //we added somewhere under this parent
					{
						// Attributes are copied into a new group so its name can come from the
						// parent's label, falling back to the previous group name.
						TCAttributeGroup newGroup = (TCAttributeGroup)_attributeGroupFactory.newBean();
						newGroup.addAttributes(_currentGroup.getAttributes());
						if(!StringUtils.isBlank(parent.getLabel())) {
							newGroup.setName(parent.getLabel());
						}
						else {
							newGroup.setName(_currentGroup.getName());
						}
						_currentGroup = newGroup;							
					}
					if(_parentAttributes.size() > 0) {
						((TCAttribute)_parentAttributes.peek()).addChild(parent);
					}
					else { //there isn't anything more, so we're a top level group
						_attributeGroups.addElement(_currentGroup);
						_currentGroup = null;
					}
				}
				else {
					Logger.warn("In end tag of TCAttribute without any way to handle it??");
				}
			}
		}
		else if("name".equals(localName)) {
			if(_inAttributeGroup) {
				_currentGroup.setName(content);
			}
			else {
				Logger.warn("Found name element in response XML but not in a TCAttributeGroup; not sure what to do with it");
			}
		}
		else if("value".equals(localName)) {
			_currentAttribute.setValue(content);
		}
		else if("label".equals(localName)) {
			// Inside a group a label names the group, just like the name element, because the
			// group flag stays set until a TCAttribute starts.
			if(_inAttributeGroup) {
				_currentGroup.setName(content);
			}
			else if(_inAttribute) {
				_currentAttribute.setLabel(content);
			}
			else {
				Logger.warn("Found label element in response XML but not in either a TCAttribute or a TCAttributeGroup; not sure what to do with it");
			}
		}
		else if("URL".toLowerCase().equals(localName.toLowerCase())) {
			_currentAttribute.setUrl(content);
		}
		else if("type".equals(localName)) {
			// The parsed number is what nested-attribute ends compare with ATTRIBUTETYPE_GROUP.
			_currentAttribute.setType(NumberUtils.parseInt(content));
		}
		else {
			Logger.warn("Unhandled TCAttribute element: " + localName);
		}

	}

	@SuppressWarnings("unchecked")
    public TCAttributeResponseHandler(BeanFactory attributeFactory, BeanFactory attributeGroupFactory) {
		this._attributeFactory = attributeFactory;
		this._attributeGroupFactory = attributeGroupFactory;
	}

	@Override
	public RequestFailure getErrorEvent(Object requestData, Throwable t) {
		return new TCAttributeResponse.Error(requestData, t);
	}

	@Override
	public Object getResult() {
		//add a leftover group that still has attributes
		if(_currentGroup != null && _currentGroup.getAttributes().size() > 0) {
			_attributeGroups.add(_currentGroup);
			_currentGroup = null;
		}
		return new TCAttributeResponse(_attributeGroups);
	}
}
