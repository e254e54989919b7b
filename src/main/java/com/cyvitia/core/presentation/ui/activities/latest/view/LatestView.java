package com.cyvitia.core.presentation.ui.activities.latest.view;

import com.cyvitia.core.presentation.ui.activities.latest.LatestNewsFragment;

/**
 * The screen that hosts the latest stream: opens what a tapped stream item points to (the stream's
 * AnalyticsTracker).
 */
public interface LatestView extends LatestNewsFragment.AnalyticsTracker {
}
