/*
 * Finishes a retried link load for FolderLinksResponseHandler. Either way, the refresh spinner is
 * stopped first. On failure the user is sent to the login screen, and on success the same folder
 * and position are loaded again.
 */
package co.seltanor.larder;

import android.content.Intent;

import co.seltanor.larder.utils.ApiCallback;

class LoginRedirectCallback implements ApiCallback {

    final FolderLinksResponseHandler owner;

    LoginRedirectCallback(FolderLinksResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure() {
        owner.refreshLayout.setRefreshing(false);
        Intent loginPage = new Intent(owner.activity, LoginActivity.class);
        owner.activity.startActivity(loginPage);
        // finish() closes the folder screen, so pressing back from the login screen does not
        // return to it.
        owner.activity.finish();
    }

    @Override
    public void onSuccess() {
        owner.refreshLayout.setRefreshing(false);
        owner.activity.loadLinks(owner.folderId, owner.position);
    }
}
