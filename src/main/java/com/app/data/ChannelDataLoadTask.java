/*
 * Background loader that fetches a channel's full data by calling ChannelData.getChannel off the
 * calling thread, with the callback given to AsyncLoaderBase.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class ChannelDataLoadTask extends AsyncLoaderBase
{
	ChannelDataLoadTask(Callback _callback, ChannelData _channelData)
	{
		super(_callback);
		channelData = _channelData;
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		return channelData.getChannel();
	}
	
	private ChannelData channelData;
}
