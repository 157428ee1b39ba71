/*
 * Reads a whole input stream as text, line by line, and joins the lines into one string.
 */
package com.melnofen.android.core.util;

import com.melnofen.android.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Various utils for reading streams
 *
 */
public class StreamUtils {

	/**
	 * Slurp an inputstream into a string
	 */
	public static String readStreamAsString(InputStream in) {
		BufferedReader r;
		try {
			// The reader uses the platform default charset, because no charset is given.
			r = new BufferedReader(new InputStreamReader(in));			
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
			    // A newline is added after every line, including the last, so "a\r\nb" becomes
			    // "a\nb\n".
			    total.append(line + "\n");
			}
			return total.toString();
		} catch (IOException e) {
			Logger.error("Unable to slurp inputstream", e);
		}
		// This is reached only when reading throws an IOException.
		return null;
	}
	
}
