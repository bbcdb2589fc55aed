/*
 * Lets the code that asks for a token refresh either resume or redirect afterwards.
 */
package co.seltanor.larder.utils;

/**
 * Told how a token refresh ended: onSuccess once the new tokens are stored, onFailure when the
 * refresh was refused.
 */
public interface ApiCallback {

    void onSuccess();

    void onFailure();
}
