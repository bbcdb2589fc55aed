/*
 * Resumes a search-results request once the application's token refresh ends. It uses the wrapped
 * LinksResponseHandler's layout spinner, its activity and the page it was loading.
 */
package co.seltanor.larder;

import android.content.Intent;

import co.seltanor.larder.utils.ApiCallback;

/**
 * Used after a 401 or 403 response. A failed refresh sends the user to login and closes the search
 * screen, while success repeats the request for the same page.
 */
class SearchTokenRefreshCallback implements ApiCallback {
    final LinksResponseHandler handler;

    SearchTokenRefreshCallback(LinksResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure() {
        this.handler.layout.setRefreshing(false);
        final Intent nextIntent = new Intent(handler.activity, LoginActivity.class);
        handler.activity.startActivity(nextIntent);
        // Finishing after the start leaves only the login screen, so Back does not return to a
        // search that cannot load.
        handler.activity.finish();
    }

    @Override
    public void onSuccess() {
        this.handler.layout.setRefreshing(false);
        handler.activity.loadPage(handler.page);
    }
}
