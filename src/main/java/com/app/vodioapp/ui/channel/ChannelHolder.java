/*
 * Pairs a Preference with a selected flag that starts false and can be toggled. The item cannot be
 * replaced after construction.
 */
package com.app.vodioapp.ui.channel;

import com.app.data.Preference;

public final class ChannelHolder
{
  private boolean selected;
  private Preference item;
  
  public ChannelHolder (Preference item)
  {
    this.item = item;
  }
  
  public final Preference getItem ()
  {
    return this.item;
  }
  
  public final void setSelected (boolean selected)
  {
    this.selected = selected;
  }
  
  public final boolean isSelected ()
  {
    return this.selected;
  }
}
