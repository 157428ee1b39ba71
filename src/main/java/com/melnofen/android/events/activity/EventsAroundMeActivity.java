/*
 * Shows the events "around me" screen. It reads the calendar name and category id from the
 * launching intent, sets an action bar title with up navigation, and places the around-me fragment
 * in the content container. After recreation the fragment is found by its tag and reused, so the
 * arguments are set only when it is first created. buildAncestry defines the synthetic back stack:
 * the main activity, then EventsCalendarListActivity as the up target.
 */
package com.melnofen.android.events.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.util.UiUtils;
import com.melnofen.android.events.R;
import com.melnofen.android.events.fragment.EventsAroundMeFragment;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * Activity handles the launching of the AroundMeFragment
 */
public class EventsAroundMeActivity extends MosaicFragmentActivity {

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		// Get the calendar name
		String calendarName = getIntent().getStringExtra("calendar_name");
        String mc2CategoryId = getIntent().getStringExtra("mc2_category_id");

        // Set up the action bar
        ActionBar ab = getSupportActionBar();
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);


        ab.setTitle(TCR.getString("around_me", R.string.around_me));
        ab.setDisplayHomeAsUpEnabled(true);

		// Add the around me fragment
        FragmentManager fm = getSupportFragmentManager();
        // The class name is the fragment tag, so the same instance can be found again after the
        // activity is recreated.
        String tag = EventsAroundMeFragment.class.getName();
        EventsAroundMeFragment aroundMe = (EventsAroundMeFragment)fm.findFragmentByTag(tag);
        if(aroundMe == null) {
            aroundMe = new EventsAroundMeFragment();
            // Both extras are forwarded unchanged as fragment arguments, and either may be null if
            // the intent lacked it.
            Bundle b = new Bundle();
            b.putString("calendar_name", calendarName);
            b.putString("mc2_category_id", mc2CategoryId);
            aroundMe.setArguments(b);
        }

        FragmentTransaction ft = fm.beginTransaction();
        // Replaces whatever sits in content_fragment. With a reused fragment this re-adds the same
        // instance under the same tag.
        ft.replace(R.id.content_fragment, aroundMe, tag);
        ft.commit();
	}

	@Override
	protected void buildAncestry() {
        // The stack is rooted at the main activity, with the calendar list stacked above it.
        _taskBuilder = TaskStackBuilder.from(this)
                .addNextIntent(UiUtils.createMainActivityIntent((Context)this));

		_upIntent = new Intent(this, EventsCalendarListActivity.class);
		_taskBuilder.addNextIntent(_upIntent);
	}

}
