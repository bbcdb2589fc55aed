/*
 * Click listener for the login-failed dialog's button; it takes no action, so pressing it just
 * closes the dialog.
 */
package co.seltanor.larder;

import android.content.DialogInterface;

class LoginErrorDialogListener implements DialogInterface.OnClickListener {

    final LoginResponseHandler loginHandler;

    LoginErrorDialogListener(LoginResponseHandler handler) {
        this.loginHandler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        return;
    }

}
