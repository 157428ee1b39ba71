/*
 * Base for API response handlers that expect a single JSON object: parse drains the stream into
 * one string, builds a JSONObject and passes it to the subclass's handleJsonObject. Read or syntax
 * failures are logged and recorded in hasError and errorMessage instead of being thrown, and the
 * stream is closed in every case.
 */
package com.melnofen.android.core.parse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.melnofen.android.core.log.Logger;

public abstract class JsonResponseParser implements ApiResponse {

    /**
     * Indicates if an error has occurred or not.
     */
    protected boolean hasError;

    /**
     * Set only together with hasError, to one of two fixed texts depending on whether reading or
     * JSON parsing failed.
     */
    protected String errorMessage;

    /**
     * Reads the stream as a JSON object and hands it to {@link #handleJsonObject(JSONObject)}.
     */
    public void parse(InputStream is) {
        StringBuilder sb = new StringBuilder();
        String line = new String();
        // With no charset given, InputStreamReader decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        JSONObject jsonObject = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped; JSON treats them as whitespace, so the object parses
                // the same.
                sb.append(line);
            }

            JSONTokener jsonTokener = new JSONTokener(sb.toString());
            // An empty body or a top-level array throws JSONException here, so handleJsonObject is
            // called only for a complete object.
            jsonObject = new JSONObject(jsonTokener);
            handleJsonObject(jsonObject);

        } catch (IOException e) {
            errorMessage = "Unable to parse json response.";
            Logger.error(errorMessage, e);
            hasError = true;
        } catch (JSONException e) {
            errorMessage = "Unable to parse json object";
            Logger.error(errorMessage, e);
            hasError = true;
        } finally {
            // Close failures are swallowed so they cannot replace a parse result or an exception
            // already in flight.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    protected abstract void handleJsonObject(JSONObject parsableObject);
}
