/*
 * Builds one check box per preference that SplashActivity's session loader returns, pairing each
 * box with a ChannelHolder whose selected flag follows it. The done view collects the selected
 * holders' items into a new list, publishes it through the static field and finishes the activity.
 * Because that field is static, readers keep seeing the last published list after the activity is
 * gone.
 */
package com.app.vodioapp.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.app.data.Preference;
import com.app.vodio.R;
import com.app.vodioapp.ui.channel.ChannelHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * First-launch screen: the topics of the create-user response, one check box each. Done keeps
 * the checked topics for SplashActivity, which saves them before the login.
 */
public class SelectTopicsActivity extends BaseActivity
{
	/**
	 * Static so it outlives finish(); it stays null until saveSelection runs, while an empty list
	 * means Done was pressed with nothing checked.
	 */
	private static List selectedTopics = null;

	private List<ChannelHolder> holders = new ArrayList<ChannelHolder>();

	/**
	 * The checked Preference objects, or null before Done was pressed.
	 */
	public static List getSelectedTopics()
	{
		return selectedTopics;
	}

	@Override
	protected final int getRequestCode()
	{
		return 113;
	}

	@Override
	protected final int getViewId()
	{
		return R.id.topics_view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_topics);

		LinearLayout list = (LinearLayout) findViewById(R.id.topics_list);

		for (Object topic : SplashActivity.getSessionLoader().getPreferences())
		{
			final ChannelHolder holder = new ChannelHolder((Preference) topic);
			holders.add(holder);

			CheckBox box = new CheckBox(this);
			box.setText(holder.getItem().getName());
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					holder.setSelected(checked);
				}
			});
			list.addView(box);
		}

		findViewById(R.id.topics_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveSelection();
			}
		});
	}

	final void saveSelection()
	{
		// A fresh list each time, so this code never changes a list handed out earlier by
		// getSelectedTopics.
		List topics = new ArrayList();

		for (ChannelHolder holder : holders)
		{
			if (holder.isSelected())
			{
				topics.add(holder.getItem());
			}
		}

		selectedTopics = topics;

		finish();
	}
}
