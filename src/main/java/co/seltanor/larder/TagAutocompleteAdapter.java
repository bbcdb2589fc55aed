/*
 * Filters tag suggestions by case-insensitive name prefix, ignoring a leading "#". Example: "#Ca"
 * keeps "cats" and "Cake", while a lone "#" keeps nothing.
 */
package co.seltanor.larder;

import android.content.Context;

import co.seltanor.larder.a.Tag;

import com.tokenautocomplete.FilteredArrayAdapter;

import java.util.List;

class TagAutocompleteAdapter extends FilteredArrayAdapter<Tag> {

    final AddBookmarkActivity activity;

    TagAutocompleteAdapter(AddBookmarkActivity activity, Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    protected boolean keepObject(Tag object, String constraint) {
        String prefix = constraint.toLowerCase();
        if (prefix.startsWith("#")) {
            prefix = prefix.substring(1);
            // A bare "#" matches no tag, while an empty constraint matches every tag.
            if (prefix.equals("")) {
                return false;
            }
        }
        return object.getName().toLowerCase().startsWith(prefix);
    }
}
