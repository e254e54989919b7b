/*
 * Builds the cell lists for the forum topic screen, either from the local ActiveAndroid tables
 * alone or by first pulling a page of topics from the server and mirroring it locally. The remote
 * sync writes DBForumTopic rows plus per-listing stream rows: DBForumTopicStream for category
 * browsing and DBForumTopicSearchedStream for searches. The shared static builders then read those
 * rows back through join queries. A listing is keyed by the requested category id (empty for the
 * top level) and, for searches, by the term. Both searchable loaders return the category list
 * instead of topics when neither is given and at least one category exists.
 */
package com.cyvitia.core.activity.main.forum;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.jsonmodel.ForumTopic;
import com.cyvitia.core.rest.actions.ForumApi;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBForumTopicSearchedStream;
import com.cyvitia.core.storage.dbmodel.DBForumTopicStream;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.http.HttpStatus;

public final class ForumLoaders {
    
    /**
     * Orders topics by lastPosted descending, newest first, by comparing rhs against lhs; both
     * topic fetchers sort each server page with it before storing, so new stream rows and appended
     * cells follow that order.
     */
    private static Comparator<ForumTopic> TOPIC_COMPARATOR = new Comparator<ForumTopic>() {
        @Override
        public final int compare(ForumTopic lhs, ForumTopic rhs) {
            return rhs.lastPosted.compareTo(lhs.lastPosted);
        }
    };
    
    /**
     * Fetches the forum category list from the server through ForumDataManager; a missing or empty
     * stored user token fails early with an UNAUTHORIZED client error and no request is made.
     */
    public static class RemoteForumCategoriesLoader extends BaseEntityLoader {

        public RemoteForumCategoriesLoader(Context context, Bundle args) {
            super(context, args);
        }
        
        @Override
        protected final Object loadData() throws Exception {
            
            Environment env = Application.getEnvironment();
            String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            if (TextUtils.isEmpty(token)) {
                throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED, NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
            }

            return ForumDataManager.fetchForumCategories(env, token);
        } 
    }
    
    /**
     * Local-only counterpart of RemoteLoaderSearchableForumTopics: it reads the same stream tables
     * but never contacts the server, so it shows whatever the last sync stored.
     */
    public static class DBLoaderSearchableForumTopics extends BaseEntityLoader {

        /**
         * Set by each loadData run and true only when the category list was returned instead of
         * topics; it is reset at the start of every run so a later topic load does not keep a
         * stale true.
         */
        boolean categoriesShown = false;
        
        public DBLoaderSearchableForumTopics(Context context, Bundle args) {
            super(context, args);
        }
        
        /**
         * Writes term, category_id and hide_note into the given bundle in place and returns it, or
         * into a new bundle when args is null; these are the keys loadData reads back.
         */
        static Bundle buildArguments(Bundle args, String searchTerm, String categoryId, boolean hideNotice) {
            Bundle outputArgs = args != null ? args : new Bundle();
            outputArgs.putString("term", searchTerm);
            outputArgs.putString("category_id", categoryId);
            outputArgs.putBoolean("hide_note", hideNotice);
            return outputArgs;
        }
        
        @Override
        protected final Object loadData() throws Exception {
            Collection<CellItem> itemList;
            String catId = extras.getString("category_id");
            String term = extras.getString("term");
            boolean hideNote = extras.getBoolean("hide_note", false);
            categoriesShown = false;
            
            // A category or a term selects a topic listing directly; only when both are empty does
            // the loader try the category list first.
            if ( ! TextUtils.isEmpty(catId) || ! TextUtils.isEmpty(term)) {
                itemList = ForumLoaders.buildTopicItems(catId, term, hideNote);
            }
            else {
                List<DBForumCategory> allCats = new Select().from(DBForumCategory.class).execute();
                itemList = ForumLoaders.buildCategoryItems(allCats);
                // With no stored categories the top level falls back to the uncategorised topic
                // stream, because catId and term are both empty here; an empty category table
                // therefore yields the topics whose stream rows have a null forumCategory.
                if (itemList.size() == 0) {
                    itemList = ForumLoaders.buildTopicItems(catId, term, hideNote);
                }
                else {
                    categoriesShown = true;
                }
            }
            
            return itemList;
        } 
    }
    
    /**
     * Network-backed topic loader: it pulls a page of topics or search results from the server,
     * mirrors them into the local tables, and returns either a complete list rebuilt from the
     * database or only the cells for the newly added page.
     */
    public static class RemoteLoaderSearchableForumTopics extends BaseEntityLoader {

        boolean categoriesShown = false;
        
        public RemoteLoaderSearchableForumTopics(Context context, Bundle args) {
            super(context, args);
            // Fixes the page size at 25 in the loader's extras; the fetchers divide stored stream
            // counts by this value to choose the next server page, so it must not be zero.
            extras.putInt("arg_request_page_size", 25);
        }
        
        static Bundle buildArguments(Bundle args, String searchTerm, String categoryId, boolean hideNotice) {
            Bundle outputArgs = args != null ? args : new Bundle();
            outputArgs.putString("term", searchTerm);
            outputArgs.putString("category_id", categoryId);
            outputArgs.putBoolean("hide_note", hideNotice);
            return outputArgs;
        }
        
        @Override
        protected final Object loadData() throws Exception {
    
            final Environment env = Application.getEnvironment();
            String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            if (TextUtils.isEmpty(token)) {
                throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED, NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
            }
            
            // Direction 1 or 2 makes the fetchers rebuild the stream from page 0; any other value,
            // including 0 when the key is absent, pages onward from what is stored.
            final int requestDirection = extras.getInt("arg_request_direction");
            final String term = extras.getString("term");
            final String catId = extras.getString("category_id");
            final boolean hideNote = extras.getBoolean("hide_note", false);
            final int requestPageSize = extras.getInt("arg_request_page_size");
            
            Collection<CellItem> itemList;
            categoriesShown = false;
            
            // With no term, a category browses that category's stream, and no category asks the
            // server for the category list and falls back to the uncategorised stream when it is
            // empty; with a term the search path runs, which has no database fallback.
            if (TextUtils.isEmpty(term)) {
                
                if (!TextUtils.isEmpty(catId)) {
                    itemList = fetchRemoteTopics(env, token, catId, requestDirection, requestPageSize);
                    // fetchRemoteTopics returns null after a refresh that received topics, so the
                    // complete list, header cells included, is rebuilt here from the freshly
                    // written stream rows.
                    if (itemList == null) {
                        itemList = ForumLoaders.buildTopicItems(catId, term, hideNote);
                    }
                }
                else {
                    
                    // Unlike the local loader, the category list is fetched from the server on
                    // every run; an empty result switches to fetching the top-level uncategorised
                    // topic stream instead.
                    List<DBForumCategory> allCats = ForumDataManager.fetchForumCategories(env, token);
                    itemList = ForumLoaders.buildCategoryItems(allCats);
                    if (itemList.size() == 0) {
                        itemList = fetchRemoteTopics(env, token, catId, requestDirection, requestPageSize);
                        if (itemList == null) {
                            itemList = ForumLoaders.buildTopicItems(catId, term, hideNote);
                        }
                    }
                    else {
                        categoriesShown = true;
                    }
                }
            }
            else {
                itemList = fetchSearchTopics(requestDirection, hideNote, requestPageSize, term, catId);
            }
            
            return itemList;
        }
        
        /**
         * Syncs one server page of topics into DBForumTopic and the standard-type
         * DBForumTopicStream rows for this category, or for a null forumCategory when catId is
         * empty. On a refresh it clears those stream rows first and returns null when topics
         * arrived; when paging it returns only the cells for topics that gained a new stream row,
         * for appending to the shown list. An empty server page yields an immutable empty list.
         */
        private static Collection<CellItem> fetchRemoteTopics(Environment env, String token, String catId, int requestDirection, int requestPageSize) {

            Collection<CellItem> itemList = null;
            Date fromDate = new Date();
            int pageNumber = 0;
            boolean doDeleteStream = false;
            
            DBForumCategory dbCategory = null;
            if ( ! TextUtils.isEmpty(catId)) {
                dbCategory = DBForumCategory.findByCyvitiaCategoryId(catId);
            }
            
            // Worked example for paging: with 60 standard stream rows stored for the category and
            // a page size of 25, pageNumber is 60 / 25 = 2 and fromDate is the newest stored
            // created time; with no rows, max() gives null and the request starts at page 0 from
            // the current time.
            switch (requestDirection) {
                case 1:
                case 2:
                    doDeleteStream = true;
                    break;
                default:
                    // Find latest inserted to date to serve as the base for pagination.
                    Long latestInsertedDate = AppUtils.queryLongFor(buildStreamQuery("max(ft.created)", catId).and("fs.topicType=?", DBForumTopicStream.TYPE.standard.name()));
                    if (latestInsertedDate != null) {
                        
                        // Start from the latest inserted
                        fromDate = new Date(latestInsertedDate.longValue());
                        
                        // Find latest stream entries index for pagination
                        int totalInStream = buildStreamQuery("*", catId).and("fs.topicType=?", DBForumTopicStream.TYPE.standard.name()).count();
                        pageNumber = totalInStream / requestPageSize;
                    }
                    break;
            }
            
            // The search argument is null, so this requests the plain category listing; catId may
            // be empty for the top level.
            List<ForumTopic> topicList = ForumApi.getForumTopics(env, token, fromDate, pageNumber, null, catId);
            DBForumTopicStream foundStreamItem;
            DBForumTopic foundTopic;
            int recordsCount = 0;
            // On a refresh with topics, itemList is left null, which tells loadData to rebuild the
            // whole list from the database.
            if (topicList.size() > 0) {
                Collections.sort(topicList, TOPIC_COMPARATOR);
                if ( ! doDeleteStream ) {
                    itemList = new LinkedList<CellItem>();
                }
            }
            else {
                itemList = Collections.emptyList();
            }
            
            try {
                
               // The stream deletion and all inserts for the page share one transaction that is
               // marked successful only after the loop finishes; the finally block always ends it,
               // so an exception discards the deletion along with the partial inserts.
               ActiveAndroid.beginTransaction();
               
               if (doDeleteStream) {
                   // Only standard-type rows of this listing are removed; rows of other types and
                   // other categories' streams remain.
                   From deleteQuery = new Delete().from(DBForumTopicStream.class).where("topicType=?", DBForumTopicStream.TYPE.standard.name());
                   if (dbCategory != null) {
                       deleteQuery = deleteQuery.and("forumCategory=?", dbCategory.getId());
                   }
                   else {
                       deleteQuery = deleteQuery.and("forumCategory isnull");
                   }
                   
                   deleteQuery.execute();
               }
               
               Uri file_server = env.getServerSettings().urls().media();
               
               for (ForumTopic nextTopic : topicList) {
                   
                   foundTopic = DBForumTopic.findByCyvitiaTopicId(nextTopic.topicId);
                   
                   // A topic seen for the first time is created from the JSON; it cannot have a
                   // stream row yet, so foundStreamItem is cleared to force one below.
                   if (foundTopic == null) {
                       foundStreamItem = null;
                       foundTopic = new DBForumTopic();
                       foundTopic.cyvitiaTopicId = nextTopic.topicId;
                       DataTypeUtils.populateFromJsonForumTopic(foundTopic, nextTopic, file_server);
                       // At the top level (no dbCategory) the topic's own catId is looked up so
                       // the topic records its category; inside a category listing that category
                       // is used directly. When both are absent the topic's category stays null.
                       if (dbCategory == null && !TextUtils.isEmpty(nextTopic.catId)) {
                           foundTopic.category = DBForumCategory.findByCyvitiaCategoryId(nextTopic.catId);
                       }
                       else {
                           foundTopic.category = dbCategory;
                       }
                       
                       foundTopic.saveWithRelations();
                   }
                   else {
                       // Known topics only get their statistics refreshed from the JSON; their
                       // category is filled in once when still null and never overwritten.
                       ForumDataManager.updateTopicStats(foundTopic, nextTopic);
                       if (foundTopic.category == null) {
                           if (dbCategory == null && !TextUtils.isEmpty(nextTopic.catId)) {
                               foundTopic.category = DBForumCategory.findByCyvitiaCategoryId(nextTopic.catId);
                           }
                           else {
                               foundTopic.category = dbCategory;
                           }
          
                           foundTopic.saveWithRelations();
                       }
                       
                       // After the refresh delete no standard rows remain for this listing, so the
                       // lookup is skipped and a new row is always created.
                       if (doDeleteStream) {
                           foundStreamItem = null;
                       }
                       else {
                           // The lookup matches any stream row of this topic in this listing,
                           // whatever its topicType, so a topic already present gets no second row
                           // and no cell.
                           From itemQuery = new Select().from(DBForumTopicStream.class).where("forumTopic=?", foundTopic.getId());
                           if (dbCategory != null) {
                               itemQuery = itemQuery.and("forumCategory=?", dbCategory.getId());
                           }
                           else {
                               itemQuery = itemQuery.and("forumCategory isnull");
                           }
                           
                           foundStreamItem = (DBForumTopicStream) itemQuery.executeSingle();
                       }
                   }
    
                   // The new stream row records the listing's category (dbCategory), not the
                   // topic's, and that is the column buildStreamQuery filters on.
                   if (foundStreamItem == null) {
                       foundStreamItem = new DBForumTopicStream();
                       foundStreamItem.forumTopic = foundTopic;
                       foundStreamItem.topicType = DBForumTopicStream.TYPE.standard;
                       foundStreamItem.forumCategory = dbCategory;
           
                       foundStreamItem.saveWithDependencies();
                       
                       // Cells are collected only when paging; after a refresh itemList is null,
                       // and the immutable empty list only occurs when topicList was empty, in
                       // which case the loop never runs.
                       if (itemList != null) {
                           itemList.add(new CellItem(23, foundTopic));
                       }   
                   }

                   recordsCount = AppUtils.incrementTransactionCount(recordsCount);
               }
  
               ActiveAndroid.setTransactionSuccessful();
           }
           finally {
               topicList.clear();
               ActiveAndroid.endTransaction();
           }

            return itemList;
        }
        
        /**
         * Search counterpart of fetchRemoteTopics that stores results as
         * DBForumTopicSearchedStream rows tagged with the term. An unknown category id throws
         * IllegalArgumentException, a search with nothing stored for this category and term is
         * treated like a refresh, and a refresh returns the complete fresh page with header cells
         * instead of null.
         */
        private static Collection<CellItem> fetchSearchTopics(int requestDirection, boolean hideNote, int requestPageSize, String term, String catId) {

            boolean doDeleteStream = false;
            Collection<CellItem> itemList = null;
            List<ForumTopic> topicList = null;
            Date fromDate = new Date();
            int pageNumber = 0;
            
            DBForumCategory dbCategory = null;
            if ( ! TextUtils.isEmpty(catId)) {
                dbCategory = DBForumCategory.findByCyvitiaCategoryId(catId);
                // A category id with no local row stops the search with IllegalArgumentException
                // before any request, since search rows link to the local category row.
                if (dbCategory == null) {
                    throw new IllegalArgumentException("Forum category is missing: " + catId);
                }
            }
            
            switch (requestDirection) {
                case 1:
                case 2:
                    doDeleteStream = true;
                    break;
                default:
                    // Find latest inserted to date to serve as the base for pagination.
                    Long latestInsertedDate = AppUtils.queryLongFor(buildTopicQuery("max(ft.created)", catId, term));
                    if (latestInsertedDate != null) {
                        
                        // Start from the latest inserted
                        fromDate = new Date(latestInsertedDate.longValue());
                        
                        // Find latest stream entries index for pagination
                        int totalInStream = buildTopicQuery("*", catId, term).count();
                        // A count of zero or a null max() means this category and term have no
                        // stored results, so the search restarts at page 0 and clears the search
                        // rows; with 30 stored results and a page size of 25 it continues at page
                        // 1.
                        doDeleteStream = totalInStream == 0;
                        pageNumber = totalInStream / requestPageSize;
                    }
                    else {
                        doDeleteStream = true;
                    }
                    break;
            }

            Environment env = Application.getEnvironment();
            topicList = ForumApi.getForumTopics(env, AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY), fromDate, pageNumber, term, catId);
            if (topicList.size() > 0) {
                Collections.sort(topicList, TOPIC_COMPARATOR);
                itemList = new LinkedList<CellItem>();
                // Header cells are added only when the list starts afresh: cell 22 unless
                // hideNote, then cell 18 with the latest_topics string, as buildTopicItems does;
                // paged results carry topic cells only.
                if (doDeleteStream) {
                    if (!hideNote) {
                        itemList.add(new CellItem(22, AppResources.StringIds.forums_get_involved));
                    }
                    
                    itemList.add(new CellItem(18, AppResources.StringIds.latest_topics));
                }
            }
            else {
                itemList = Collections.emptyList();
            }
            
            int recordsCount = 0;
            try {
                
                 ActiveAndroid.beginTransaction();

                 if (doDeleteStream) {
                     
                     // Clears this category's search rows (or those with a null category) for
                     // every term, not only the current one.
                     From deleteQuery = new Delete().from(DBForumTopicSearchedStream.class);
                     if (dbCategory != null) {
                         deleteQuery = deleteQuery.where("forumCategory=?", dbCategory.getId());
                     }
                     else {
                         deleteQuery = deleteQuery.where("forumCategory isnull");
                     }
                     
                     deleteQuery.execute();
                 }
                 
                 Uri file_server = env.getServerSettings().urls().media();
                 DBForumTopic foundTopic;
                 DBForumTopicSearchedStream foundStreamItem;
                 
                 for (ForumTopic nextTopic : topicList) {
                     
                     foundTopic = DBForumTopic.findByCyvitiaTopicId(nextTopic.topicId);
                     if (foundTopic == null) {
                         foundStreamItem = null;
                         foundTopic = new DBForumTopic();
                         foundTopic.cyvitiaTopicId = nextTopic.topicId;
                         DataTypeUtils.populateFromJsonForumTopic(foundTopic, nextTopic, file_server);
                         if (dbCategory == null && !TextUtils.isEmpty(nextTopic.catId)) {
                             foundTopic.category = DBForumCategory.findByCyvitiaCategoryId(nextTopic.catId);
                         }
                         else {
                             foundTopic.category = dbCategory;
                         }
                         
                         foundTopic.saveWithRelations();
                     }
                     else {
                         ForumDataManager.updateTopicStats(foundTopic, nextTopic);
                         if (foundTopic.category == null) {
                             if (dbCategory == null && !TextUtils.isEmpty(nextTopic.catId)) {
                                 foundTopic.category = DBForumCategory.findByCyvitiaCategoryId(nextTopic.catId);
                             }
                             else {
                                 foundTopic.category = dbCategory;
                             }
                            
                             foundTopic.saveWithRelations();
                         }
                         
                         if (doDeleteStream) {
                             foundStreamItem = null;
                         }
                         else {
                             // The lookup filters on topic and category but not on searchTerm, so
                             // a row stored under another term in the same category counts as
                             // present and no cell is added for it.
                             From itemQuery = new Select().from(DBForumTopicSearchedStream.class).where("forumTopic=?", foundTopic.getId());
                             if (dbCategory != null) {
                                 itemQuery = itemQuery.and("forumCategory=?", dbCategory.getId());
                             }
                             else {
                                 itemQuery = itemQuery.and("forumCategory isnull");
                             }
                             
                             foundStreamItem = (DBForumTopicSearchedStream) itemQuery.executeSingle();
                         }
                     }
                     
                     if (foundStreamItem == null) {
                         foundStreamItem = new DBForumTopicSearchedStream();
                         foundStreamItem.forumTopic = foundTopic;
                         foundStreamItem.forumCategory = dbCategory;
                         foundStreamItem.searchTerm = term;
                         // Save unsaved dependencies before the stream entry.
                         if (foundStreamItem.forumTopic != null && foundStreamItem.forumTopic.getId() == null) {
                             foundStreamItem.forumTopic.saveWithRelations();
                         }
                         if (foundStreamItem.forumCategory != null && foundStreamItem.forumCategory.getId() == null) {
                             foundStreamItem.forumCategory.save();
                         }
                         foundStreamItem.save();
                         // itemList is a LinkedList here, because the loop only runs when
                         // topicList was non-empty.
                         itemList.add(new CellItem(23, foundTopic));
                         
                     }
                     
                     recordsCount = AppUtils.incrementTransactionCount(recordsCount);
                 }
                 
                 ActiveAndroid.setTransactionSuccessful();
             }
             finally {
                 topicList.clear();
                 ActiveAndroid.endTransaction();
             }
             
             return itemList;
        }
    } 
    
    /**
     * Reads a topic listing back from the local tables, newest lastPosted first. Every caller here
     * passes the search term as subCategory: empty selects the browse stream for mainCategory,
     * otherwise the search rows for that category and term. A non-empty result is cell 22 (unless
     * hideNote), cell 18 with the latest_topics string, then one cell 23 per topic, so 3 topics
     * with hideNote false give 5 cells; no topics gives an immutable empty list without headers.
     */
    static Collection<CellItem> buildTopicItems(String mainCategory, String subCategory, boolean hideNote) {
        
        Collection<CellItem> itemList;
        From query;
        if (TextUtils.isEmpty(subCategory)) {
            query = buildStreamQuery("*", mainCategory).orderBy("ft.lastPosted desc");
        }
        else {
            query = buildTopicQuery("*", mainCategory, subCategory).orderBy("ft.lastPosted desc");
        }

        Logger.logDebug("ForumLoader: query", query.toSql());
        List<DBForumTopic> topicList = query.execute();
        
        if (topicList.size() > 0) {
            itemList = new ArrayList<CellItem>(topicList.size());
            if (!hideNote) {
                itemList.add(new CellItem(22, AppResources.StringIds.forums_get_involved));
            }
            
            itemList.add(new CellItem(18, AppResources.StringIds.latest_topics));
            for (DBForumTopic nextTopic : topicList) {
                itemList.add(new CellItem(23, nextTopic));
            }
        }
        else {
            itemList = Collections.emptyList();
        }
        
        return itemList;
    }
    
    /**
     * Turns categories into a header cell 18 with the categories string, one cell 41 per category
     * and a trailing cell 42 with a null payload, so 3 categories give 5 cells. An empty input
     * yields an immutable empty list, which both searchable loaders treat as the signal to fall
     * back to topics.
     */
    static Collection<CellItem> buildCategoryItems(List<DBForumCategory> categoryList) {
        
        Collection<CellItem> itemList;
        int catCount = categoryList.size();
        if (catCount > 0) {
            itemList = new ArrayList<CellItem>(catCount + 4);
            itemList.add(new CellItem(18, AppResources.StringIds.categories));
            for (DBForumCategory nextCat : categoryList) {
                itemList.add(new CellItem(41, nextCat));
            }
            
            itemList.add(new CellItem(42, null));
        }
        else {
            itemList = Collections.emptyList();
        }
        
        return itemList;
    }
    
    /**
     * Builds a query over DBForumTopic joined to its search rows as ft and fs, with a projection
     * such as * or max(ft.created). An empty category matches rows with a null forumCategory;
     * otherwise the category table is joined as fc and matched on its server id. An empty term
     * matches rows whose searchTerm is null, so a search listing never mixes in rows stored for
     * other terms.
     */
    private static From buildTopicQuery(String projection, String category, String forumTerm) {
        
        From queryBuilder = new Select(projection).from(DBForumTopic.class).as("ft")
                .innerJoin(DBForumTopicSearchedStream.class).as("fs").on("fs.forumTopic=ft._id");
        
        // Filter by category.
        if (TextUtils.isEmpty(category)) {
            queryBuilder = queryBuilder.where("fs.forumCategory isnull");
        }
        else {
            // A category is matched through the stream row's category, not the topic's own.
            queryBuilder = queryBuilder.innerJoin(DBForumCategory.class).as("fc").on("fc._id=fs.forumCategory")
                    .where("fc.cyvitiaCategoryId=?", category);
        }
        
        // Filter by term.
        if (TextUtils.isEmpty(forumTerm)) {
            queryBuilder = queryBuilder.and("fs.searchTerm isnull");
        }
        else {
            queryBuilder = queryBuilder.and("fs.searchTerm = ?", forumTerm);
        }
        
        return queryBuilder;
    }
    
    /**
     * Same join shape as buildTopicQuery but over DBForumTopicStream, with neither a term filter
     * nor a topicType filter; callers that want standard rows only add that condition themselves,
     * as fetchRemoteTopics does.
     */
    private static From buildStreamQuery(String projection, String category) {
        
        From queryBuilder = new Select(projection).from(DBForumTopic.class).as("ft")
                .innerJoin(DBForumTopicStream.class).as("fs").on("fs.forumTopic=ft._id");
        
        // Filter by category.
        if (TextUtils.isEmpty(category)) {
            queryBuilder = queryBuilder.where("fs.forumCategory isnull");
        }
        else {
            queryBuilder = queryBuilder.innerJoin(DBForumCategory.class).as("fc").on("fc._id=fs.forumCategory")
                    .where("fc.cyvitiaCategoryId=?", category);
        }

        return queryBuilder;
    }
}
