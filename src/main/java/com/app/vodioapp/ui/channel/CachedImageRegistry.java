/*
 * Keeps one CachedImage per SearchSource title, creating it on first request, which starts its
 * thumbnail load.
 */
package com.app.vodioapp.ui.channel;

import com.app.data.SearchSource;

import java.util.HashMap;
import java.util.Map;

public final class CachedImageRegistry
{
  private Map<String, CachedImage> cache;
  
  public CachedImageRegistry ()
  {
    this.cache = new HashMap<String, CachedImage> ();
  }
  
  public final CachedImage getOrCreate (SearchSource searchSource)
  {
    String title = searchSource.getTitle ();
    // Sources with equal titles share one entry. The first source seen for a title is kept, and
    // later ones are ignored.
    if (this.cache.get (title) == null)
    {
      CachedImage image = new CachedImage (searchSource);
      this.cache.put (title, image);
    }
    return this.cache.get (title);
  }
}
