/*
 * Pairs a term name with its attribute-group vector, both set by the constructor and read through
 * public getters.
 */
package com.melnofen.android.courses.data;

import com.melnofen.android.core.data.ObjectVector;

public class CoursesTerm { //POJO

	ObjectVector _attributeGroups;
	String _termName;
	
	public CoursesTerm(ObjectVector attributeGroups, String termName) {
		_attributeGroups = attributeGroups;
		_termName = termName;
	}
	
	public ObjectVector getAttributeGroups() {
		return _attributeGroups;
	}
	
	public String getTermName() {
		return _termName;
	}
	
}
