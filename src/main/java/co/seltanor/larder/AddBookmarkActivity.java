/*
 * Screen for adding or editing a bookmark. onCreate builds the form, offers stored Tag names as
 * suggestions and lists stored Folders in a spinner. It then prefills the fields either from a
 * text/plain share intent or from edit extras (url, title, parent, description, id, tags). The
 * folder comes from the "parent" extra, or else the folder remembered in preferences. The
 * toolbar's post action calls saveBookmark, which checks the form, builds a JSON body and hands it
 * to the app's ApiClient, with BookmarkSaveHandler receiving the response.
 */
package co.seltanor.larder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import co.seltanor.larder.a.Folder;
import co.seltanor.larder.a.Tag;
import co.seltanor.larder.utils.TagCompletionView;

import com.tokenautocomplete.TokenCompleteTextView;
import cz.msebera.android.httpclient.entity.StringEntity;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBookmarkActivity extends AppCompatActivity {
    /**
     * Built in onCreate; its flattened folders list is also searched there to preselect a folder
     * by id.
     */
    FolderAdapter folderAdapter;
    /**
     * Set to true in onCreate only when the screen was opened by a text/plain share.
     */
    boolean sharedIntent = false;
    /**
     * Taken from the "id" extra when editing; stays null for a new bookmark or a share.
     */
    String bookmarkId;


    /**
     * The checks run in order: a selected folder, then a non-blank URL. The body always carries
     * url, parent and a tags array (empty when there are no tokens), while title and description
     * are added only when non-empty.
     */
    void saveBookmark() {
        final LarderApplication app = (LarderApplication) getApplication();
        final ApiClient client = app.getApi();
        JSONObject paramsJson = new JSONObject();
        EditText urlView = (EditText) findViewById(R.id.url);
        EditText titleView = (EditText) findViewById(R.id.title);
        EditText descriptionView = (EditText) findViewById(R.id.description);
        TokenCompleteTextView tagView = (TokenCompleteTextView) findViewById(R.id.tags);
        AppCompatSpinner folderView = (AppCompatSpinner) findViewById(R.id.folder);

        // Before any folders are stored there is none to save into.
        if (folderView.getSelectedItem() == null) {
            Snackbar.make(urlView, "No folders to save into yet.", Snackbar.LENGTH_LONG).show();
            return;
        }
        // The folder is remembered before the URL is checked, so it is kept even when the save is
        // then rejected; onCreate reads it back as the default selection.
        SharedPreferences.Editor editor = app.getPreferences().edit();
        editor.putString("lastSavedFolder",((Folder) folderView.getSelectedItem()).getId());
        editor.commit();
        // trim makes a URL of only spaces count as empty.
        if (urlView.getText().toString().trim().isEmpty()) {
            urlView.setError("URL cannot be empty");
            return;
        }

        final Uri url = Uri.parse(urlView.getText().toString());
        if (url == null) {
            urlView.setError("Invalid URL");
            return;
        }

        final String title = titleView.getText().toString();
        final String description = descriptionView.getText().toString();

        // Hides the soft keyboard from whichever view has focus before the progress dialog
        // appears.
        View v = getCurrentFocus();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(AddBookmarkActivity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }


        // The dialog is passed to BookmarkSaveHandler with the views it needs; only on a JSON
        // error is it hidden here.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "Saving bookmark...", true);

        try {
            BookmarkSaveHandler handler;
            paramsJson.put("url", url.toString());

            if (title.length() > 0) {
                paramsJson.put("title", title);
            }

            if (description.length() > 0) {
                paramsJson.put("description", description);
            }

            paramsJson.put("parent", ((Folder) folderView.getSelectedItem()).getId());

            JSONArray tagsJson = new JSONArray();


            // Tag names are added in the order the tokens appear in the field.
            if (tagView.getObjects().size() > 0) {
                for (Object o : tagView.getObjects()) {
                    Tag tag = (Tag) o;
                    tagsJson.put(tag.getName());

                }
            }

            paramsJson.put("tags", tagsJson);

            // The body is encoded as UTF-8 so non-ASCII titles, descriptions and tag names are
            // kept.
            StringEntity body = new StringEntity(
                    paramsJson.toString(),
                    Charset.forName("utf8")
            );

            handler = new BookmarkSaveHandler(this, title, url, description, folderView, dialog, urlView, app);

            Log.d("add", body.toString());
            // Posts the body as application/json to the "@me/links/add/" route; the outcome
            // reaches handler asynchronously, after this method has returned.
            client.uploadFile(this, "@me/links/add/", body, "application/json", handler);
        } catch (JSONException e) {
            Log.e("json", "failed", e);
            Snackbar.make(urlView, "Failed to save.", Snackbar.LENGTH_LONG).show();
            dialog.hide();
        }


    }

    /**
     * Plain text input with a Done action key; pressing it is handled by
     * AddBookmarkEditorActionListener.
     */
    public void setupImeDone(EditText field) {
        field.setRawInputType(InputType.TYPE_CLASS_TEXT);
        field.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);

        field.setOnEditorActionListener(new AddBookmarkEditorActionListener(this, field));
    }


    /**
     * Wrapping the base context with Calligraphy lets its font settings apply to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bookmark);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add bookmark");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();


        final AppCompatSpinner folderView = (AppCompatSpinner) findViewById(R.id.folder);
        final EditText urlView = (EditText) findViewById(R.id.url);
        final EditText titleView = (EditText) findViewById(R.id.title);
        final EditText descriptionView = (EditText) findViewById(R.id.description);
        setupImeDone(titleView);
        TextView urlLabel = (TextView) findViewById(R.id.url_label);
        // The red asterisk marks the URL as the one required field, matching the check in
        // saveBookmark.
        urlLabel.setText(Html.fromHtml("URL<font color='#aa0000'>*</font>"));


        Realm realm = Realm.getDefaultInstance();

        ArrayList<Tag> tagObjects = new ArrayList<Tag>();


        // Each stored tag is copied into a new Tag built from its name, sorted by name, so the
        // adapter holds plain objects rather than Realm-backed ones.
        for (Tag tag : realm.where(Tag.class).findAllSorted("name")) {
            tagObjects.add(new Tag(tag.getName()));
        }


        TagAutocompleteAdapter tagAdapter = new TagAutocompleteAdapter(this, this, android.R.layout.simple_list_item_1, tagObjects);
        TagCompletionView tagView = (TagCompletionView) findViewById(R.id.tags);
        // No tag can be added twice; a space ends a token, and suggestions start after one typed
        // character.
        tagView.allowDuplicates(false);
        tagView.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.PartialCompletion);
        tagView.setAdapter(tagAdapter);
        tagView.setSplitChar(' ');
        tagView.setThreshold(1);


        // All folders are passed in; FolderAdapter arranges them into tree order.
        RealmResults<Folder> realmFolders = realm.where(Folder.class).findAll();
        folderAdapter = new FolderAdapter(realmFolders);
        folderView.setAdapter(folderAdapter);


        // Filled from the "parent" extra when editing, otherwise from the "lastSavedFolder"
        // preference further down.
        String folderId = null;

        // Only ACTION_SEND with type text/plain is accepted; any other shared type shows a toast
        // and closes the screen.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                String sharedTextTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                String sharedPreviewTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
                // A share can bring only a subject or title, and then no text to search.
                if (sharedText == null) {
                    sharedText = "";
                }

                // we might have the URL as part of a larger shared string
                String tryForUrl = "";
                // Text starting with "http" is taken whole. Otherwise the part from the first
                // "http" up to the next space is used: for "Read this <url> soon", indexOf finds
                // the url at 10 and the cut at the next space leaves just <url>.
                if (sharedText.startsWith("http")) {
                    tryForUrl = sharedText;
                } else {
                    int startIndex = sharedText.indexOf("http");
                    if (startIndex >= 0) {
                        tryForUrl = sharedText.substring(startIndex);
                        int spaceIndex = tryForUrl.indexOf(" ");
                        if (spaceIndex >= 0) {
                            tryForUrl = tryForUrl.substring(0, spaceIndex);
                        }
                    }
                }
                try {
                    // Only a string that java.net.URL accepts is placed in the field; an empty or
                    // malformed one leaves it blank and shows a toast.
                    urlView.setText(new URL(tryForUrl).toString());
                } catch (MalformedURLException e) {
                    Log.d("receive", "not a valid url: " + sharedText);
                    Toast.makeText(this, "Can't find a valid URL to save, sorry.", Toast.LENGTH_LONG).show();
                }

                // prefer the shared title, then the shared subject
                if (sharedPreviewTitle != null && sharedPreviewTitle.length() > 0) {
                    titleView.setText(sharedPreviewTitle);
                } else if (sharedTextTitle != null && sharedTextTitle.length() > 0) {
                    titleView.setText(sharedTextTitle);
                }


                Log.d("receive", sharedText);

                // Focus goes to the tag field, as the URL and title may already be filled from the
                // share.
                if (tagView.requestFocus()) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    );
                }
                sharedIntent = true;

            } else {
                Toast.makeText(this, "Can't understand the shared data, sorry.", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            // request focus and have the soft keyboard appear
            if (urlView.requestFocus()) {
                // ADJUST_RESIZE shrinks the layout so the form stays visible above the keyboard.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                );
            }


            // Any extras are treated as edit data.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                String url = extras.getString("url", null);
                String title = extras.getString("title", null);
                folderId = extras.getString("parent", null);
                String description = extras.getString("description", null);
                bookmarkId = extras.getString("id");
                Log.i("existing", "We have an ID: " + bookmarkId);

                // The "tags" extra must be a serializable ArrayList of Tag, and the loop below
                // expects it to be present.
                ArrayList<Tag> tags = (ArrayList<Tag>) extras.getSerializable("tags");


                urlView.setText(url);
                titleView.setText(title);
                descriptionView.setText(description);
                for (Tag tag : tags) {
                    tagView.addObject(tag);
                }

                getSupportActionBar().setTitle("Edit bookmark");

            }
        }


        LarderApplication app = (LarderApplication) getApplication();

        // With no "parent" extra, the folder last used for a save is preselected.
        if (folderId == null) {
            folderId = app.getPreferences().getString("lastSavedFolder", null);
        }

        // A linear search over the flattened tree; a matching position is selected, and
        // performItemClick also fires the spinner's item click handling.
        if (folderId != null) {
            for (int i = 0; i < folderAdapter.folders.size(); i++) {
                if (folderAdapter.folders.get(i).getId().equals(folderId)) {
                    folderView.setSelection(i);
                    folderView.performItemClick(folderView.getChildAt(i), i, 0);
                }
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_bookmark, menu);
        return true;
    }

    /**
     * Returning false for other items, such as the home/up button, leaves them to the framework's
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post) {
            saveBookmark();
            return true;
        }
        return false;
    }

    /**
     * Keeps folders as a flat list in depth-first tree order, so each folder is followed by its
     * children and the list position doubles as the spinner position.
     */
    private class FolderAdapter extends BaseAdapter implements SpinnerAdapter {
        ArrayList<Folder> folders = new ArrayList<Folder>();

        public FolderAdapter(RealmResults<Folder> foldersResult) {
            loadFolders(foldersResult);
        }

        /**
         * Records the depth in bookmarkCount, which getDropDownView uses for indenting. For root A
         * with child B, which has child C, the list becomes A (0), B (1), C (2).
         */
        private void addFolderTree(Folder folder, RealmResults<Folder> foldersResult, int depth) {
            folder.bookmarkCount = depth;
            folders.add(folder);

            // find any children
            RealmQuery<Folder> query = foldersResult.where();
            // Children are looked up only within foldersResult, so the tree contains only folders
            // from that result.
            query.equalTo("parent", folder.getId());
            RealmResults<Folder> folders = query.findAll();

            for (Folder child : folders) {
                addFolderTree(child, foldersResult, depth + 1);
            }

        }

        /**
         * Clearing first keeps a second call from duplicating entries. Only folders with a null
         * parent start a tree, so a folder whose parent id matches no folder in the result is
         * never reached.
         */
        public void loadFolders(RealmResults<Folder> foldersResult) {
            folders.clear();

            // find top level folders
            RealmQuery<Folder> query = foldersResult.where();
            query.equalTo("parent", (String) null);

            RealmResults<Folder> folders = query.findAll();

            for (Folder folder : folders) {
                addFolderTree(folder, foldersResult, 0);
            }


            Log.d("folderAdapter", this.folders.toString());
        }


        @Override
        public int getCount() {
            return folders.size();
        }

        /**
         * Builds each row of the open list; a new view is inflated every time and convertView is
         * not reused.
         */
        @Override
        public View getDropDownView(int i, View convertView, ViewGroup parent) {
            Folder folder = getItem(i);
            ViewGroup parentView = (ViewGroup) getLayoutInflater().inflate(R.layout.folder_listitem, parent, false);
            TextView label = (TextView) parentView.findViewById(R.id.label);
            label.setText(folder.getName());

            TextView countLabel = (TextView) parentView.findViewById(R.id.count);

            // The count label shows the folder's getSortOrder value.
            Log.d("folders", "link count: " + folder.getSortOrder());

            countLabel.setText(String.format("%d", folder.getSortOrder()));

            // Used unless getColorOrDefault returns a value, which is parsed as a colour once "#"
            // is prepended.
            int colour = 0x888888;

            // The folder's colour is stored as hex without the leading '#'.
            if (folder.getColorOrDefault() != null) {
                colour = Color.parseColor("#" + folder.getColorOrDefault());
            }


            ShapeDrawable oval = new ShapeDrawable(new OvalShape());
            oval.getPaint().setColor(colour);
            oval.setBounds(0, 0, 20, 20);
            View dot = parentView.findViewById(R.id.dot);
            dot.setBackground(oval);

            Resources r = AddBookmarkActivity.this.getResources();
            // The dot is 10sp square with a 6sp top margin, both converted to pixels for this
            // screen's density.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    10f,
                    r.getDisplayMetrics()
            );
            int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    6f,
                    r.getDisplayMetrics()
            );
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
            // The left margin is 2 × dot size × depth: where 10sp is 20px, a folder at depth 2 is
            // indented 80px.
            layoutParams.setMargins(px * folder.bookmarkCount * 2, topMargin, 0, 0);
            dot.setLayoutParams(layoutParams);


            return parentView;
        }

        @Override
        public Folder getItem(int i) {
            return folders.get(i);
        }

        /**
         * Positions serve as ids, matching the index search in onCreate.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Builds the closed spinner's view of the selected folder: the same label, count and
         * coloured dot, but with no depth indent.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Folder folder = getItem(i);
            ViewGroup parentView = (ViewGroup) getLayoutInflater().inflate(R.layout.folder_dropdownitem, viewGroup, false);
            TextView label = (TextView) parentView.findViewById(R.id.label);
            label.setText(folder.getName());

            TextView countLabel = (TextView) parentView.findViewById(R.id.count);

            Log.d("folders", "link count: " + folder.getSortOrder());

            countLabel.setText(String.format("%d", folder.getSortOrder()));

            int colour = 0x888888;

            if (folder.getColorOrDefault() != null) {
                colour = Color.parseColor("#" + folder.getColorOrDefault());
            }


            ShapeDrawable oval = new ShapeDrawable(new OvalShape());
            oval.getPaint().setColor(colour);
            oval.setBounds(0, 0, 20, 20);
            View dot = parentView.findViewById(R.id.dot);
            dot.setBackground(oval);

            return parentView;
        }
    }
}
