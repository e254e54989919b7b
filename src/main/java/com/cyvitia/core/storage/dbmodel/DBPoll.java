package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.cyvitia.core.datatype.jsonmodel.Poll;

import java.util.Date;

/**
 * Poll as stored locally; cyvitiaPollId is unique, so a second row with the same id cannot be
 * inserted.
 */
@Table(name = "Poll", id = BaseColumns._ID)
public class DBPoll extends Model {

    /**
     * The unique ID for this poll
     */
    @Column(name = "cyvitiaPollId", unique = true, notNull = true, index = true)
    public String cyvitiaPollId;

    /**
     * The name of the poll
     */
    @Column(name = "name")
    public String name;

    /**
     * The question that the poll asks of it's users
     */
    @Column(name = "question")
    public String question;

    /**
     * The time that voting begins
     */
    @Column(name = "opens")
    public Date opens;

    /**
     * The time that voting ends
     */
    @Column(name = "closes")
    public Date closes;

    /**
     * The total votes received
     */
    @Column(name = "totalVotes")
    public int totalVotes;

    /**
     * URL of any attached image
     */
    @Column(name = "image")
    public Uri imageUri;

    /**
     * The configurations
     */
    @Column(name = "flags")
    public int flags;

    /**
     * The possible answers and votes
     */
    @Column(name = "answers")
    public Poll.Answers[] answers;

    /**
     * If user has voted within this poll, this will be their vote
     */
    @Column(name = "myAnswer")
    public int myAnswer;

    /**
     * Stores short URL references (eg. Twitter, FB)
     */
    @Column(name = "shortUrls")
    public TypeUriMap shortUrls;

    /**
     * The number of like's this post has
     */
    @Column(name = "numLikes")
    public int numLikes;

    /**
     * The number of comments the post has
     */
    @Column(name = "numComments")
    public int numComments;

    /**
     * The number of reposts
     */
    @Column(name = "numShares")
    public int numShares;


}
