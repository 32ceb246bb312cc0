// Stand-in for com.vector.update_app.listener.ExceptionHandler (update-app library): receives update errors.
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
