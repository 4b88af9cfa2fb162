package com.app.vodioapp.ui.channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Controllers free for reuse, and the listener told when a presented channel is hidden again.
 */
public final class ChannelPool
{
  List controllers = new ArrayList();
  ViewStateListener viewStateListener;
}
