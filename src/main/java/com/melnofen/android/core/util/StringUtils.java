/*
 * Null-tolerant string tests and literal, case-sensitive substring replacement for builders and
 * strings. Null counts as both blank and empty, and each "not" method simply negates its partner.
 */
package com.melnofen.android.core.util;

import com.melnofen.android.core.log.Logger;

public class StringUtils {

	public static boolean isBlank(String s) {
		if (s == null)
			return true;
		// Trimming strips leading and trailing characters up to the space character, so strings of
		// only spaces or tabs count as blank.
		return s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isTrue(String s) {
		// Matching is case-insensitive for "true" and exact for "1": "TRUE" and "1" give true,
		// while " 1" and "yes" give false.
		return (s != null && "true".equalsIgnoreCase(s) || ("1".equals(s)));
	}
	
	public static void replaceAll(StringBuilder builder, String from, String to)    {
		try	{
			int index = builder.indexOf(from);
			int fromLength = from.length();
        
			while (index != -1)     {
		            builder.replace(index, index + fromLength, to);
		            // The search resumes after the inserted text, so a replacement that contains
		            // the match is not rescanned. Replacing "a" with "aa" in "a" gives "aa".
		            index += to.length();
		            index = builder.indexOf(from, index);
		        }
		}
		catch (Exception e)	{
			// A failure, such as a null argument, is only logged, and the builder keeps any
			// replacements already made.
			Logger.error ("Problem with replace", e);
		}
    }
	
	public static String replace(String sourceString, String matchString, String replacementString) {
			StringBuffer returnBuffer = null;
	        try {
                returnBuffer = new StringBuffer();
            	int pos = sourceString.indexOf(matchString);
            	int lastEnd = 0;
            	int matchLength = matchString.length();

            	// Matches are found from left to right without overlap, so replacing "aa" with "b"
            	// in "aaa" gives "ba".
            	while (pos != -1) {
            		returnBuffer.append(sourceString.substring(lastEnd, pos));
            		returnBuffer.append(replacementString);
            		pos += matchLength;
            		lastEnd = pos;
            		pos = sourceString.indexOf(matchString,pos);
            	}

            	// This copies the text after the last match, or the whole source when nothing
            	// matched.
            	returnBuffer.append(sourceString.substring(lastEnd, sourceString.length()));

            	sourceString = returnBuffer.toString();
            }
            catch (Exception e){
            }
            // If anything throws, such as a null source or match, the source is returned
            // unchanged.
            return sourceString;
        }

	/**
	 * Return true/false if the source string contains the target string.
	 */
	public static boolean contains(String source, String target) {
		// The check is case-sensitive, and an empty target always gives true.
		return (source.indexOf(target) > -1);
	}


}
