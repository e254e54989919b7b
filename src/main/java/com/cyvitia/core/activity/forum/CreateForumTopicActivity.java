/*
 * Hosts the topic-composition fragment and turns its submit callback into a request to a
 * background service. onSubmit packs the title, message and category into an OutboxForumParcel and
 * attaches a result receiver. It then starts the service and shows a progress dialog. When the
 * service reports back, the receiver dismisses the dialog, shows a toast chosen by the result code
 * and finishes the activity with RESULT_OK. onRefresh instead opens the start activity and
 * finishes with RESULT_CANCELED.
 */
package com.cyvitia.core.activity.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.cyvitia.core.AppResources.StringIds;
import com.cyvitia.core.activity.ActivityFactory;
import com.cyvitia.core.activity.base.MvpSocialNetActivityBase;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.datatype.OutboxForumParcel;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.Presenters;

import java.lang.ref.WeakReference;

public class CreateForumTopicActivity extends MvpSocialNetActivityBase implements FragmentCreateForumTopic.TopicSubmitListener, MainCallbacks.RefreshListener{

    private LocalResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentUtils.updateHomeAsUp(this, true);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar){
            actionBar.setTitle(StringIds.new_topic);
        }

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so adding again would stack a second copy.
        if (null == savedInstanceState){
            FragmentCreateForumTopic f = new FragmentCreateForumTopic();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, f, "create_topic_fragment").commit();
        }

        // Each activity instance gets its own receiver. The Handler is created on the main thread
        // here, so service results are delivered on that thread.
        resultReceiver = new LocalResultReceiver(new Handler(), this);
    }

    @Override
    protected void onDestroy() {
        resultReceiver = null;
        super.onDestroy();
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public final MvpPresenter createPresenter(){
        return new Presenters.DefaultPresenter<>(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        }else{
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @SuppressLint("ParcelCreator")
    private static class LocalResultReceiver extends ResultReceiver{
        /**
         * Held weakly so a pending service callback does not keep a destroyed activity alive.
         */
        private final WeakReference<CreateForumTopicActivity> activityRef;

        public LocalResultReceiver(Handler handler, CreateForumTopicActivity activity) {
            super(handler);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // If the activity is already gone the result is dropped: no toast and no dialog
            // dismissal.
            CreateForumTopicActivity activity = activityRef.get();
            if (null != activity){
                FragmentUtils.showOrDismissDialog(activity.getSupportFragmentManager(), "progress_fragment", false, null);
                // Only resultCode RESULT_OK selects the queued message; any other code selects the
                // failure message.
                Toast.makeText(activity,
                        resultCode == Activity.RESULT_OK ? StringIds.post_queued: StringIds.error_post_queue_failed, Toast.LENGTH_SHORT).show();

                activity.setResult(RESULT_OK);
                activity.finish();
            }
        }
    }

    @Override
    public final void onSubmit(String title, String message, String categoryId) {
        Intent serviceIntent = new Intent(getApplicationContext(), CyvitiaService.class);
        OutboxForumParcel outboxForum = new OutboxForumParcel(null, title, message, categoryId);
        serviceIntent.setAction("CyvitiaService.intent.action.sendforumtopic");
        serviceIntent.putExtra("forum_parameter", outboxForum);
        // The receiver travels inside the intent so the service can call back into this activity
        // when the topic has been queued.
        serviceIntent.putExtra("action_listener", resultReceiver);

        startService(serviceIntent);
        // Uses the same tag the receiver dismisses, so the dialog stays up until the service
        // answers.
        FragmentUtils.showOrDismissDialog(getSupportFragmentManager(), "progress_fragment", true, null);
    }

    @Override
    public final void onRefresh() {
        Intent startActivityIntent = new Intent(this, ActivityFactory.getActivityClass(ActivityFactory.CLASS_TAG.ActivityStart));
        startActivity(startActivityIntent);
        setResult(RESULT_CANCELED);
        finish();
    }
}
