/*
 * Notified by TutorialManager after a tutorial is marked shown or all are reset.
 */
package com.app.vodioapp.ui.channel;

public interface TutorialListener
{
  public void onTutorialStateChanged();
}
