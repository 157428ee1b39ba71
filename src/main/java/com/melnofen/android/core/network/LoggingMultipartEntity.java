/*
 * Wraps a multipart request body so that failures while writing or reading its content are logged
 * through Logger and then rethrown unchanged to the caller.
 */
package com.melnofen.android.core.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import com.melnofen.android.core.log.Logger;

public class LoggingMultipartEntity extends MultipartEntity {


    public LoggingMultipartEntity(final HttpMultipartMode mode) {
        super(mode);
    }

    @Override
    public boolean isRepeatable() {
        // Always true, whatever parts were added, so an HTTP client may resend this body on retry.
        return true;
    }


    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        try { 
            super.writeTo(outStream);
        } catch (IOException e) {
            Logger.warn("Unable to writeTo from super", e);
            
            // Rethrows the same exception so callers still see the original failure.
            throw e;
        } 
    }

    @Override
    public InputStream getContent() throws IOException {
        try{
            return super.getContent();
        } catch (RuntimeException e) {
            Logger.warn("Unable to get content from super", e);
            
            throw e;
        } 
    }
}
