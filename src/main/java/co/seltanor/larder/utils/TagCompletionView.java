/*
 * Lets the user enter tags as tokens, each drawn as a plain TextView built fresh for its tag.
 */
package co.seltanor.larder.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import co.seltanor.larder.a.Tag;

import com.tokenautocomplete.TokenCompleteTextView;

/**
 * Tag input of the add-bookmark form. Each token shows its tag's name, and typed text becomes a
 * new tag of that name.
 */
public class TagCompletionView extends TokenCompleteTextView<Tag> {

    public TagCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(Tag tag) {
        // No layout or styling is applied, so the token appears as unstyled text showing the tag's
        // name.
        TextView view = new TextView(getContext());
        view.setText(tag.getName());
        return view;
    }

    @Override
    protected Tag defaultObject(String completionText) {
        // The library calls this for typed text that was not picked from the suggestions.
        return new Tag(completionText);
    }
}
