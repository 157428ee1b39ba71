package com.melnofen.android.core.error;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;

/**
 * Represents an error identified by a string code and a detail message.
 */
public class ErrorCodeException extends Exception
{   
    /**
     * Create an ErrorCodeException for a specific error detail/code
     * 
     * @param code the code for the error, typically ALL_CAPS_SEPARATED_BY_UNDERSCORE
     * @param detail a description of the error
     */
    public ErrorCodeException(String code, String detail)
    {
        errorCode = code;
        this.detail = detail;
    }
    
    /**
     * Get the error code for this exception
     * 
     * @return the error code
     */
    public String getErrorCode()
    {
        return errorCode;
    }
    
    /**
     * Get the error message for this exception.
     * 
     * @return the error message
     */
    public String getDetail()
    {
        return detail;
    }
    
    /**
     * Convert a string error code to a numeric error code
     * 
     * @param errorCode
     * @param request
     * 
     * @return the numeric error code
     */
    public static int toErrorCode(String errorCode, RequestCallSpec request)
    {
        int errorCodeRes;
        
        if("CONNECTION_TIMEOUT_ERROR".equals(errorCode))
        {
            if(request == null || request.getOperation().equals("GET"))
            {
                errorCodeRes = 1016;
            }
            else
            {
                errorCodeRes = 1017;    
            }
        }
        else if("UNKNOWN_HOST_EXCEPTION".equals(errorCode))
        {
            errorCodeRes = 1006;
        }
        else if("SSL_EXCEPTION".equals(errorCode))
        {
            errorCodeRes = 1008;
        }
        else if("SOCKET_EXCEPTION".equals(errorCode))
        {
            errorCodeRes = 1007;
        }
        else if("NOT_ALLOWED".equals(errorCode))
        {
            errorCodeRes = 1005;
        }
        else if("NO_CONNECTION".equals(errorCode))
        {
            errorCodeRes = 1009;
        }
        else if("API_DISABLED".equals(errorCode))
        {
            errorCodeRes = 1010;
        }
        else if("UNAUTHORIZED_ACCESS".equals(errorCode))
        {
            errorCodeRes = 1023;
        }
        else
        {
            Logger.error("StandardNetworkException that we don't have a ErrorCode type for: "
                    + errorCode);
            
            errorCodeRes = 1014;
        }
        
        return errorCodeRes;
    }
    
    protected String errorCode;
    protected String detail;
}
