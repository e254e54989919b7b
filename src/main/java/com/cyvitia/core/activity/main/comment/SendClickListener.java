/*
 * Reads the typed text and builds an OutboxCommentParcel from it. The parcel's type and parent id
 * come from whichever parent entity the fragment's loader has delivered. An explicit intent starts
 * CyvitiaService with that parcel and the fragment's result receiver. A progress dialog is shown
 * and the keyboard is hidden. The reply later reaches LocalResultReceiver, which closes that
 * dialog. The input is cleared on every click, even when nothing was sent.
 */
package com.cyvitia.core.activity.main.comment;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.datatype.OutboxCommentParcel;
import com.cyvitia.core.fragment.FragmentUtils;

/**
 * Click handler that queues the typed comment for the parent post or news item through
 * CyvitiaService.
 */
final class SendClickListener implements View.OnClickListener {
    private final FragmentCommentsStream stream;
    private final FragmentCommentsStream.ViewHolder viewHolder;

    private SendClickListener(final FragmentCommentsStream stream, final FragmentCommentsStream.ViewHolder viewHolder) {
        this.stream = stream;
        this.viewHolder = viewHolder;
    }

    public static View.OnClickListener create(final FragmentCommentsStream stream, final FragmentCommentsStream.ViewHolder viewHolder)
    {
        return new SendClickListener(stream, viewHolder);
    }

    @Override
    public void onClick (View v)
    {
        String commentText;
        OutboxCommentParcel.COMMENT_TYPE type = null;
        String parentId = null;
        Editable text = this.viewHolder.messageInput.getText();

        // Before the loader delivers a parent, nothing is queued and the text is simply discarded.
        if (this.stream.news != null || this.stream.post != null) {
            commentText = text.toString();
            // News is checked first, so if both fields were set the comment would go to the news
            // item.
            if (this.stream.news != null) {
                type = OutboxCommentParcel.COMMENT_TYPE.News;
                parentId = this.stream.news.cyvitiaId;
            } else if (this.stream.post != null) {
                type = OutboxCommentParcel.COMMENT_TYPE.Post;
                parentId = this.stream.post.cyvitiaPostId;
            }

            // The service is started with the application context
            Intent service = new Intent(this.stream.getActivity().getApplicationContext(), CyvitiaService.class);
            OutboxCommentParcel comment = new OutboxCommentParcel(commentText, type, parentId);
            service.setAction("CyvitiaService.intent.action.sendpost_comment");
            service.putExtra("comment", comment);
            // Passes the receiver created in onStart, so the service's reply returns to this
            // fragment.
            service.putExtra("action_listener", this.stream.resultReceiver);
            this.stream.getActivity().startService(service);
            // Uses the "progress" tag, so LocalResultReceiver can dismiss this dialog.
            FragmentUtils.showOrDismissDialog(this.stream.getChildFragmentManager(), "progress", true, null);

            ((InputMethodManager) this.stream.getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    this.stream.viewHolder.messageInput.getWindowToken(), 0);
        }

        // Clearing also fires the TextWatcher with length 0, which updates the send button's
        // visibility.
        this.viewHolder.messageInput.setText(null);
    }
}
