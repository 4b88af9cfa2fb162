/*
 * Callbacks for a view becoming shown or hidden.
 */
package com.app.vodioapp.ui.channel;

public interface ViewStateListener
{
  void onShown();
  void onHidden();
}
