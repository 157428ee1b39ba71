/*
 * Holds one course record as a mutable bean: the factory creates empty instances, setAll fills the
 * core fields, and separate setters add the department and terms later. Equality and hashing use
 * the same seven fields and leave out the terms, so two courses that differ only in their terms
 * still compare equal and hash alike.
 */
package com.melnofen.android.courses.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;

public class CoursesCourse {
	private String _name;
	private String _number;
	private String _courseId;
	private String _parentId;
	private CoursesCourseDetail _courseDetail;
	private String _displayName;
	private String _departmentId;

	private ObjectVector _terms;

    /**
     * Returns a new factory on each call, and every newBean call yields a fresh course whose
     * fields all stay null until a setter runs.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new CoursesCourse();
            }
        };
    }

    public CoursesCourse() {

	}

	/**
	 * @param name Name of the course
	 * @param number Number for the course 
	 * @param courseId Course ID for the course
	 * @param parentId Identifier of the parent the course belongs to
	 */
	public void setAll(String name, String number, String courseId, String parentId, CoursesCourseDetail courseDetail) {
		// Leaves the display name and department ID untouched, so an instance that is filled again
		// keeps any earlier values for those two fields.
		_name = name;
		_number = number;
		_courseId = courseId;
		_parentId = parentId;
		_courseDetail = courseDetail;
	}

	/**
	 * @param name Name of the course
	 * @param number Number for the course 
	 * @param courseId Course ID for the course 
	 * @param parentId Identifier of the parent the course belongs to
	 * @param displayName Display Name of course
	 */
	public void setAll(String name, String number, String courseId, String parentId, String displayName, CoursesCourseDetail courseDetail) {
		// Delegates to the five-argument form first and then sets the display name, so both
		// overloads write the shared five fields the same way.
		setAll(name, number, courseId, parentId, courseDetail);
		_displayName = displayName;
	}
	
	public String getName() {
		return _name;
	}

	public String getNumber() {
		return _number;
	}

	public String getCourseId() {
		return _courseId;
	}

	public void setParentId(String parentId) {
		_parentId = parentId;
	}

	public String getParentId() {
		return _parentId;
	}

	public String getDisplayName() {
		return _displayName;
	}
	
	public void setDepartmentId(String departmentId) {
		_departmentId = departmentId;
	}

	public String getDepartmentId() {
		return _departmentId;
	}

	public CoursesCourseDetail getCourseDetail() {
		return _courseDetail;
	}
	
	@Override
	public boolean equals(Object obj) {
		// An identity match returns early; null falls through to the instanceof test, which fails
		// for null, so equals(null) returns false.
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CoursesCourse)) {
			return false;
		}
		
		final CoursesCourse other = (CoursesCourse) obj;
		
		// Each field is compared null-safely: two nulls count as equal, and a null against a value
		// does not. The detail uses its own equals, which CoursesCourseDetail does not override,
		// so two distinct detail objects make the courses unequal.
		if (_courseDetail != null ? !_courseDetail.equals(other._courseDetail) : other._courseDetail != null) {
			return false;
		} else if (_courseId != null ? !_courseId.equals(other._courseId) : other._courseId != null) {
			return false;
		} else if (_departmentId != null ? !_departmentId.equals(other._departmentId) : other._departmentId != null) {
			return false;
		} else if (_name != null ? !_name.equals(other._name) : other._name != null) {
			return false;
		} else if (_number != null ? !_number.equals(other._number) : other._number != null) {
			return false;
		} else if (_parentId != null ? !_parentId.equals(other._parentId) : other._parentId != null) {
			return false;
		} else if (_displayName != null ? !_displayName.equals(other._displayName) : other._displayName != null) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		// Builds a 31-based polynomial over the fields equals checks, with null counted as 0, so
		// equal courses hash alike. For example, with only the name set, the result is the name's
		// hash times 31 to the sixth power, and int overflow wraps silently.
		int result = _name != null ? _name.hashCode() : 0;
		final int MULTIPLIER = 31;
		
		result = MULTIPLIER * result + (_number != null ? _number.hashCode() : 0);
		result = MULTIPLIER * result + (_courseId != null ? _courseId.hashCode() : 0);
		result = MULTIPLIER * result + (_parentId != null ? _parentId.hashCode() : 0);
		result = MULTIPLIER * result + (_displayName != null ? _displayName.hashCode() : 0);
		result = MULTIPLIER * result + (_departmentId != null ? _departmentId.hashCode() : 0);
		result = MULTIPLIER * result + (_courseDetail != null ? _courseDetail.hashCode() : 0);

		return result;
	}
	
	/**
	 * Terms are outside equals and hashCode, so changing them on a course stored in a hash set
	 * leaves its bucket unchanged.
	 */
	public void setTerms(ObjectVector terms) {
		_terms = terms;
	}

	public ObjectVector getTerms() {
		return _terms;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing course and is created as
	 * course.new CourseTerm(groups, name); its getters are package-private.
	 */
	public class CourseTerm {
		String _termName;
		ObjectVector _attributeGroups;

		public CourseTerm(ObjectVector attributeGroups, String termName) {
			_attributeGroups = attributeGroups;
			_termName = termName;
		}
		ObjectVector getAttributeGroups() {
			return _attributeGroups;
		}

		String getTermName() {
			return _termName;
		}

	}
}
