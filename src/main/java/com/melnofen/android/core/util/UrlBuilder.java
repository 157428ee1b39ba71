/*
 * Builds URLs with query strings and extracts host names: buildUrl appends each key/value pair to
 * a base URL through appendSeparator and encode, and getHost parses a URL for its host.
 */
package com.melnofen.android.core.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import com.melnofen.android.core.log.Logger;

public class UrlBuilder
{
  public static void appendSeparator(StringBuilder sb)
  {
    // The first parameter gets "?" and later ones "&": base "a" with x=1, y=2 gives "a?x=1&y=2".
    if(sb.toString().contains("?")) sb.append("&");
    else sb.append("?");
  }

  public static String encode(String value)
  {
    // Kept so the unencoded value is returned if encoding fails.
    String result = value;
    try
    {
      result = URLEncoder.encode(value, "UTF-8");
    }
    catch(UnsupportedEncodingException e)
    {
      Logger.warn("UTF-8?  really?", e);
    }

    return result;
  }

  // Builds url query
  public static String buildUrl(String baseUrl, List<CollectionUtils.KeyValuePair<String, String>> urlPairs)
  {
    if(baseUrl == null) baseUrl = "";
    StringBuilder sb = new StringBuilder(baseUrl);
    if(urlPairs != null)
    {
      for(CollectionUtils.KeyValuePair<String, String> p : urlPairs)
      {
        // Pairs failing isNotBlank are logged and skipped, adding no separator.
        if(StringUtils.isNotBlank(p.getValue()))
        {
          appendSeparator(sb);
          sb.append(p.getKey()).append("=").append(encode(p.getValue()));
        }
        else
        {
          Logger.debug("Got null value for <" + p.getKey() + ">, not passing on url");
        }
      }
    }

    return sb.toString();
  }

  public static String getHost(String url)
  {
    // A malformed URL makes this return the input unchanged.
    String result = url;
    try
    {
      result = new URL(url).getHost();
    }
    catch(MalformedURLException e)
    { }

    return result;
  }
}
