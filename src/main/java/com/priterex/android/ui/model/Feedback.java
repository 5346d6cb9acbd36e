/*
 * Callback for progress reporting: start and success carry hint text, and update carries any
 * object.
 */
package com.priterex.android.ui.model;

public interface Feedback {
    void start(final CharSequence hint);
    
    void success(final CharSequence hint);
    
    void update(Object anything);
}
