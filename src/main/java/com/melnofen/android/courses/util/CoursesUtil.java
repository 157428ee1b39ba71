/*
 * Gives a course's label: displayName when StringUtils.isNotBlank accepts it, otherwise parentId
 * and catalogNumber filled into the parentid_number format string, whose resource id TCR.getString
 * supplies.
 */
package com.melnofen.android.courses.util;

import android.content.Context;

import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.courses.R;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 *
 * Util for the Courses
 */

public class CoursesUtil {

    public static String getCourseDisplayName(Context context,
                                              String parentId,
                                              String catalogNumber,
                                              String displayName) {
        if (StringUtils.isNotBlank(displayName)) {
            return displayName;
        } else {
            int formatId = TCR.getString("parentid_number", R.string.parentid_number);
            return String.format(context.getString(formatId), parentId, catalogNumber);
        }
    }

}
