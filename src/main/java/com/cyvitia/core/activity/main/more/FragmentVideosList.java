/*
 * Shows a list of videos in two stages: a database loader reads the videos that are linked to a
 * stream table, and a remote loader fetches a page from ExternalVideoApi, saves it into that table
 * and returns only the rows not already listed. createArguments passes both loader classes to
 * buildArguments. The adapter asks for the next page when the view-type 19 row is bound with no
 * value. A click on a view-type 34 row hands its DBVideo to an OnVideoClickListener found in the
 * parent fragment or the activity.
 */
package com.cyvitia.core.activity.main.more;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.jsonmodel.Video;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.rest.actions.ExternalVideoApi;
import com.cyvitia.core.storage.dbmodel.DBVideo;
import com.cyvitia.core.storage.dbmodel.DBVideoStream;
import com.cyvitia.core.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FragmentVideosList extends BaseLoaderListFragment {

    public static Bundle createArguments() {
        return buildArguments(DBLoaderVideos.class, null, RemoteLoaderVideos.class, null);
    }

    @Override
    public final int getFooterViewType() {
        // The fragment reports view type 19 as its footer, which is the same type VideosAdapter
        // treats as the load-more row.
        return 19;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The listener is looked up through AppUtils from the parent fragment and the activity;
        // when none is found the click is ignored.
        final OnVideoClickListener listener = AppUtils.findInstanceInFragments(OnVideoClickListener.class, getParentFragment(), getActivity());
        if (listener != null) {
            final CellAdapters.CellItem item = (CellAdapters.CellItem) ((VideosAdapter) getListAdapter()).getItem(position);
            // Only view-type 34 rows carry a DBVideo, so other rows, such as the view-type 18 item
            // or the footer, are not forwarded.
            if (item.viewType == 34) {
                listener.onVideoClick((DBVideo) item.data);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final VideosAdapter adapter = new VideosAdapter(getActivity());
        // The view-type 17 placeholder carries the empty_video_list string, and the adapter is in
        // place before the base class's onActivityCreated runs.
        adapter.setPlaceholder(17, AppResources.StringIds.empty_video_list);
        setListAdapter(adapter);
        super.onActivityCreated(savedInstanceState);
    }


    /*
     * ================================================================================================================
     * Video Click Listener
     * ================================================================================================================
     */

    public static interface OnVideoClickListener {

        void onVideoClick(DBVideo video);
    }


    /*
     * ================================================================================================================
     * Video Adapter
     * ================================================================================================================
     */

    private final class VideosAdapter extends MainAdapter {

        public VideosAdapter(Context context) {
            // Being an inner class lets the adapter pass the fragment's viewTypes and call the
            // fragment's loadMore.
            super(context, viewTypes);
        }

        @Override
        protected final void bindViewHolder(com.cyvitia.core.cell.CellHolder holder, CellAdapters.CellItem item, int position, ViewGroup parent) {
            super.bindViewHolder(holder, item, position, parent);
            // load-more row: a null value means the next page still has to be requested
            if (item.viewType == 19) {
                animateIn(this, holder, item, (Boolean) item.data);
                if (item.data == null) {
                    FragmentVideosList.this.loadMore();
                }
            }
        }
    }

    /*
     * ================================================================================================================
     * Database Videos Loader
     * ================================================================================================================
     */

    @SuppressWarnings("MethodMayBeStatic")
    public static class DBLoaderVideos extends BaseEntityLoader {

        public DBLoaderVideos(Context context, Bundle args) {
            super(context, args);
        }

        @Override
        protected final Object loadData() throws Exception {

            // The inner join keeps only videos that have a row in the stream table, so a stored
            // DBVideo without a stream row is not listed.
            final List<DBVideo> videos = new Select().from(DBVideo.class).innerJoin(DBVideoStream.class).on("VideoStream.video = Video._id").execute();
            final List<CellAdapters.CellItem> items;

            // With results, a view-type 18 item holding the videos string goes first and each
            // video follows as a view-type 34 row; with none, an empty list is returned, so no
            // lone leading item appears.
            if (videos.size() > 0) {
                items = new ArrayList<>(videos.size());
                items.add(new CellAdapters.CellItem(18, AppResources.StringIds.videos));
                for (DBVideo video : videos) {
                    items.add(new CellAdapters.CellItem(34, video));
                }
            } else {
                items = Collections.emptyList();
            }
            return items;
        }
    }

    /*
     * ================================================================================================================
     * Remote Videos Loader
     * ================================================================================================================
     */

    public static class RemoteLoaderVideos extends BaseEntityLoader {

        public RemoteLoaderVideos(Context context, Bundle extras) {
            super(context, extras);
            // The page size of 10 is written into the loader's extras, and loadVideos reads it
            // back as the request limit.
            this.extras.putInt("arg_request_page_size", 10);
        }

        @Override
        protected final Object loadData() throws Exception {
            return loadVideos();
        }

        private List<CellAdapters.CellItem> loadVideos() throws Exception {

            final int direction = extras.getInt("arg_request_direction");
            final int limit = extras.getInt("arg_request_page_size");
            int page;

            boolean reset;
            // Directions 1 and 2 restart from page 0 and clear the stream table; any other
            // direction continues after the rows already stored.
            switch (direction) {
                case 1:
                case 2:
                    page = 0;
                    reset = true;
                    break;
                default:
                    // The next page is the stored stream row count divided by the page size, using
                    // integer division: 20 stored rows give page 2, and 25 rows also give page 2,
                    // so a partly filled page is requested again and its known videos are filtered
                    // out below.
                    page = new Select().from(DBVideoStream.class).count() / limit;
                    reset = false;
                    break;
            }

            final Environment environment = Application.getEnvironment();
            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            // The current environment and the user token from preferences are passed with the page
            // and limit to ExternalVideoApi.
            final List<Video> jsonVideos = ExternalVideoApi.getExternalVideos(environment, token, page, limit);


            final List<CellAdapters.CellItem> videos;
            // On an empty reply nothing is written and an empty list is returned, so even a reset
            // leaves the existing stream rows in place.
            if (jsonVideos.size() > 0) {
                try {
                    // All deletes and saves share one transaction; setTransactionSuccessful is
                    // reached only when the loop finishes, so an exception makes endTransaction in
                    // the finally block roll back every change of this page, including the delete.
                    ActiveAndroid.beginTransaction();
                    if (reset) {
                        new Delete().from(DBVideoStream.class).execute();
                    }

                    final Uri baseMediaUri = environment.getServerSettings().urls().media();

                    // The result holds only rows that are new to the stream, so it can be shorter
                    // than the reply.
                    videos = new LinkedList<>();
                    // Only a reset result starts with the view-type 18 item, because an appended
                    // page follows rows that are already listed.
                    if (reset) {
                        videos.add(new CellAdapters.CellItem(18, AppResources.StringIds.videos));
                    }

                    int count = 0;
                    for (Video jsonVideo : jsonVideos) {

                        boolean add;
                        DBVideo dbVideo = DBVideo.findByCyvitiaVideoId(jsonVideo.videoId);

                        // A video not yet stored gets a new DBVideo and a new stream row, and it
                        // is always returned.
                        if (dbVideo == null) {
                            add = true;
                            dbVideo = new DBVideo();
                            dbVideo.cyvitiaVideoId = jsonVideo.videoId;
                            DataTypeUtils.populateFromJsonVideo(baseMediaUri, dbVideo, jsonVideo);
                            final DBVideoStream dbStream = new DBVideoStream();
                            dbStream.video = dbVideo;
                            dbStream.saveWithRelations();
                        } else {
                            // A known video is refreshed from the reply and saved before its
                            // stream row is checked.
                            DataTypeUtils.populateFromJsonVideo(baseMediaUri, dbVideo, jsonVideo);
                            dbVideo.save();
                            DBVideoStream dbVideoStream = null;
                            // After a reset the stream table was just emptied, so the lookup is
                            // skipped and a new stream row is always created.
                            if (reset == false) {
                                dbVideoStream = new Select().from(DBVideoStream.class).where("video = ?", dbVideo.getId()).executeSingle();
                            }

                            if (dbVideoStream == null) {
                                dbVideoStream = new DBVideoStream();
                                dbVideoStream.video = dbVideo;
                                dbVideoStream.saveWithRelations();
                                add = true;
                            } else {
                                // A video already in the stream is updated but not returned, so
                                // appending a repeated page adds no duplicate rows.
                                add = false;
                            }
                        }

                        if (add) {
                            videos.add(new CellAdapters.CellItem(34, dbVideo));
                        }
                        count = AppUtils.incrementTransactionCount(count);
                    }


                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            } else {
                videos = Collections.emptyList();
            }
            return videos;
        }
    }
}
