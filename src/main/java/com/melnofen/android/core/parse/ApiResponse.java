package com.melnofen.android.core.parse;

/**
 * Common interface for handlers that parse API responses.
 */
public interface ApiResponse {

    public boolean isError();

    public String getErrorCode();

    public String getErrorDetail();

    public Object getResult();

    public void setChecksum(int checksum);

    public int getChecksum();

}
