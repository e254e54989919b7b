package com.cyvitia.core.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that cuts text too long for its lines off with an ellipsis at the end.
 */
public class EllipsizingTextView extends TextView {

    /**
     * Only the layout constructor exists; the END default is set before any later setEllipsize
     * call can override it.
     */
    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout that sets its own ellipsize mode keeps it.
        if (getEllipsize() == null) {
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
