/*
 * Handles editor actions from a text field on the add-bookmark screen. Actions from the soft
 * keyboard arrive with a null key event: Done clears focus and hides the keyboard, Next and Go are
 * swallowed, and any other action is left to the system. A hardware Enter arrives as IME_NULL with
 * its key event and is consumed. Every other key event is left to the system.
 */
package co.seltanor.larder;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class AddBookmarkEditorActionListener implements TextView.OnEditorActionListener {

    final AddBookmarkActivity activity;
    final EditText textField;

    AddBookmarkEditorActionListener(AddBookmarkActivity activity, EditText textField) {
        this.activity = activity;
        this.textField = textField;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event means the action came from the keyboard's action button, not from a key
        // press.
        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                textField.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding the keyboard needs the window token of the view that sent the action.
                // Flag 0 asks for no special hide conditions.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_GO) {
                // consume next and go actions without further handling.
            } else {
                // we don't know what it is.
                return false;
            }
        } else if (actionId == EditorInfo.IME_NULL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // capture the enter press
            }
        } else {
            return false; // Let system handle all other key events
        }
        // Returning true marks the action as consumed, so the system's default handling for it
        // does not run.
        return true;
    }
}
