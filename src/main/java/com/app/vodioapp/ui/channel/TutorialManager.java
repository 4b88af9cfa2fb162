/*
 * Tracks which named tutorials have been shown, as boolean flags in a private preferences file,
 * and notifies every registered listener after each change. A name absent from the file counts as
 * not shown, so clearing the file in resetTutorials makes every tutorial show again.
 */
package com.app.vodioapp.ui.channel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TutorialManager
{
  private SharedPreferences prefs;
  private List listeners = new ArrayList();

  public TutorialManager(final Context context)
  {
	prefs = context.getSharedPreferences("com.vodio.tutrials", Context.MODE_PRIVATE);
  }
  
  public final void resetTutorials()
  {
    SharedPreferences.Editor editor = prefs.edit();
    editor.clear();
    // commit stores the change before the listeners run, so shouldShow already reflects it.
    editor.commit();
    
    Iterator it = listeners.iterator();
    TutorialListener listener;

    while(it.hasNext())
    {
      listener = (TutorialListener) it.next();
      listener.onTutorialStateChanged();
    }
  }
  
  public final void addListener(final TutorialListener listener)
  {
	// Duplicates are not filtered, so a listener added twice is notified twice.
	listeners.add(listener);
  }
  
  public final void markShown(final String name)
  {
	SharedPreferences.Editor editor = prefs.edit();
	editor.putBoolean(name, true);
	editor.commit();
	Iterator it = listeners.iterator();
	
	while(it.hasNext()) ((TutorialListener) it.next()).onTutorialStateChanged();
  }
	
  public final boolean shouldShow(final String name)
  {
	return !prefs.getBoolean(name, false);
  }
}
