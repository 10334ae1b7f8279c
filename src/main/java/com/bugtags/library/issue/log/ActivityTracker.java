/*
 * Records a step log of page resumes, page pauses and taps into one shared in-memory list, and
 * renders that list as text. Lifecycle callbacks add resume and pause events and remember the most
 * recently resumed activity. Click callbacks use that remembered activity to name the page and to
 * resolve the tapped view's resource entry name. Activities that extend BaseActivity are never
 * logged. dumpEvents writes one event per line in the order recorded, and clearEvents empties the
 * list.
 */
package com.bugtags.library.issue.log;

import android.app.Activity;
import android.view.View;

import com.bugtags.library.activity.BaseActivity;
import com.bugtags.library.biz.ClickDetector;
import com.bugtags.library.biz.SdkConfig;
import com.bugtags.library.hock.ActivityLifecycleListener;

import java.util.ArrayList;

public class ActivityTracker implements ClickDetector.ClickCallback, ActivityLifecycleListener {

	private static ActivityTracker instance;
	
	private Activity currentActivity;

	/**
	 * Raw list of TrackEvent objects in recording order; it keeps growing until clearEvents is
	 * called.
	 */
	private ArrayList events = new ArrayList();

	private ActivityTracker() { }

	/**
	 * Creates the single tracker on first use; synchronized so that two concurrent first calls
	 * cannot create two instances.
	 */
	public synchronized static ActivityTracker getInstance() {
		if (instance == null) {
			instance = new ActivityTracker();
		}
		return instance;
	}

	private static void addEvent(TrackEvent event) {
		getInstance().events.add(event);
	}

	public static void clearEvents() {
		getInstance().events.clear();
	}

	public synchronized static String dumpEvents() {
		StringBuilder builder = new StringBuilder(); 

		for (TrackEvent event : (ArrayList<TrackEvent>)getInstance().events) {
			event.appendTo(builder);
			builder.append("\n");
		}

		return builder.toString();
	}

	private boolean isExcludedActivity(Activity activity) {
		return activity instanceof BaseActivity;
	}

	@Override
	public void onActivityPause(Activity activity) {
		if (!isExcludedActivity(activity)) {
			TrackEvent event = new TrackEvent();
			event.setType("pause")
			.setPageName(activity.getClass().getName())
			.setTimestamp(System.currentTimeMillis());
			this.events.add(event);
		}
	}

	@Override
	public void onViewClicked(View view) {
		// A tap is logged only when step tracking is on and an activity has been resumed and is
		// not excluded; taps before the first resume are dropped because currentActivity is still
		// null.
		if (SdkConfig.isTrackingUserSteps() && getInstance().currentActivity != null &&
				!isExcludedActivity(getInstance().currentActivity)) {
			TrackEvent event = new TrackEvent();
			event.setTimestamp(System.currentTimeMillis());
			event.setType("tap");
			event.setAction("click");
			event.setPageName(getInstance().currentActivity.getClass().getName());
			if (view != null) {
				String viewId = "";
				try {
					// Views without an id report a non-positive value, so only positive ids are
					// looked up; if the lookup throws, the id stays the empty string and the event
					// is still recorded.
					if (view.getId() > 0) {
						viewId = getInstance().currentActivity.getResources().getResourceEntryName(view.getId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				event.setViewId(viewId);
				event.setViewClass(view.getClass().getName());
			}

			addEvent(event);
		}
	}

	@Override
	public void onActivityResume(Activity activity) {
		// This is stored before the exclusion check, so an excluded activity still becomes the
		// current page, and taps made on it are then dropped by onViewClicked.
		currentActivity = activity;
		if (!isExcludedActivity(currentActivity)) {
			TrackEvent event = new TrackEvent();
			event.setType("resume")
			.setPageName(currentActivity.getClass().getName())
			.setTimestamp(System.currentTimeMillis());
			this.events.add(event);
		}
	}

}
