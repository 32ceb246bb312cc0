// Stand-in for com.vector.update_app.UpdateCallback (update-app library): the update-check callback; the app
// only passes a plain instance.
package com.vector.update_app;

public class UpdateCallback {

    public UpdateCallback() {
    }
}
