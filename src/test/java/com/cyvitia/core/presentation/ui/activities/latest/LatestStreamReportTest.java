package com.cyvitia.core.presentation.ui.activities.latest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 32: a forum topic report from the Latest stream that fails reaches the view as a report error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LatestStreamReportTest {

    @Test
    public void failedTopicReportShowsReportError() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        final Throwable[] shown = new Throwable[1];
        EventsPresenter.EventsView view = (EventsPresenter.EventsView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{EventsPresenter.EventsView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    if ("showFatalError".equals(method.getName())) shown[0] = (Throwable) args[0];
                    return null;
                });
        ModelContracts.ReviewModel topic = (ModelContracts.ReviewModel) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ModelContracts.ReviewModel.class},
                (proxy, method, args) -> "getCyvitiaId".equals(method.getName()) ? "topic-1" : null);

        LatestStreamPresenter presenter = new LatestStreamPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(view);
        try {
            // The Report item of a forum topic cell; no environment is set up, so the report fails.
            presenter.onTopicRead(topic);

            long end = System.currentTimeMillis() + 5000;
            while (shown[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            presenter.detachView(false);
        }

        assertTrue("report error shown: " + calls, shown[0] != null);
        assertFalse(calls.contains("showNotice"));
    }
}
