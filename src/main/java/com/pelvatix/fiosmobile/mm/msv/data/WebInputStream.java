/*
 * Pairs an input stream with its source, cache or network, and the ID of its cache entry. The
 * source is fixed by which constructor the compiler picks. The refresh-pending flag starts false
 * and can only be set, never cleared.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * This class wraps an InputStream adding a source ID (cache or network)
 * and the ID of the associated cache entry.
 */
public class WebInputStream
{
  public static final int WEB_STREAM_SOURCE_CACHE = 0;
  public static final int WEB_STREAM_SOURCE_NETWORK = 1;

  private InputStream  m_inputStream;
  private boolean      m_refreshPending = false;
  private int          m_source;
  private int          m_cacheID;

  /**
   * Chosen only when the argument's static type is FileInputStream, so the stream is tagged as
   * cache.
   */
  public WebInputStream(FileInputStream inputStream,
                        int cacheID)
  {
    m_inputStream = inputStream;
    m_source = WEB_STREAM_SOURCE_CACHE;
    m_cacheID = cacheID;
  }

  /**
   * Overloads are resolved at compile time, so a FileInputStream passed through an
   * InputStream-typed variable lands here and is tagged as network.
   */
  public WebInputStream(InputStream inputStream,
                        int cacheID)
  {
    m_inputStream = inputStream;
    m_source = WEB_STREAM_SOURCE_NETWORK;
    m_cacheID = cacheID;
  }

  public int getSource()          { return m_source;      }
  public InputStream getInputStream()  { return m_inputStream; }
  public boolean  isUsingCache()  { return(m_source == WEB_STREAM_SOURCE_CACHE); }

  public boolean isRefreshPending()
  {
    return(m_refreshPending);
  }

  public void flagAsRefreshPending()
  {
    m_refreshPending = true;
  }
  
  public int getCacheID()
  {
    return(m_cacheID);
  }
}
