/*
 * A Parse save callback that keeps a label given at creation and, when a save finishes, passes
 * that label and the save's exception to PushHandler.reportPushError.
 */
package com.cyvitia.core.push;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class ErrorReportingCallback implements SaveCallback {
    private final String label;

    private ErrorReportingCallback(String label) {
        this.label = label;
    }

    public static SaveCallback create(String label) {
        return new ErrorReportingCallback(label);
    }

    @Override public final void done(ParseException throwable) {
        PushHandler.reportPushError(label, (ParseException) throwable);
    }
}
