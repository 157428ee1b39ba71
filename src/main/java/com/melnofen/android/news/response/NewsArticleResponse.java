/*
 * Wraps the vector of parsed news articles as the result of a parse, and defines a nested failure
 * type for reporting a request that failed.
 */
package com.melnofen.android.news.response;

import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;

import java.util.Vector;

public class NewsArticleResponse extends SyncableResponse {
    private ObjectVector result;

    public static class Error extends RequestFailure {
        public Error(Object callerContext, Throwable cause) {
            super(callerContext, cause);
        }
    }

    public NewsArticleResponse(ObjectVector newsArticles) {
        result = new ObjectVector();
        result = newsArticles;
    }

    /**
     * Returns the same vector passed to the constructor rather than a copy, so it is shared with
     * whoever built it.
     */
    public Vector getResult() {
        return result;
    }
}
