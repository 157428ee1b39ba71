/*
 * Input stream whose skip keeps calling the wrapped stream until the full count is reached or a
 * call skips nothing. For example, skip(1000) on a stream that skips 400 at a time advances 400,
 * 400 and 200, then returns 1000.
 */
package com.melnofen.android.core.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreams
{
  public static int bufferSize = 400;

  public static class FullSkipInputStream extends FilterInputStream
  {
    public FullSkipInputStream(InputStream in)
    {
      super(in);
    }

    @Override
    public long skip(long size) throws IOException
    {
      long start = 0;
      while(start < size)
      {
        long s = in.skip(size - start);
        if(s == 0) break;
        start += s;
      }

      return start;
    }
  }
}
