/*
 * Drives the directory module against the test server: search and its messages, a search handed in
 * by a link, person details and the intents their rows start, department links, favorites kept
 * without the server, the recent list, adding to phone contacts, search suggestions, and the
 * server-down error dialog. Each test opens a campus's springboard, taps Directory, and keeps the
 * activity's controller in a field so search, newIntent and the @After teardown reach the same
 * instance. The nested Contacts provider records what the add-to-contacts flow reads and writes.
 */
package com.melnofen.android.directory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnofen.android.central.Screens;
import com.melnofen.android.central.ServerTestBase;
import com.melnofen.android.central.util.ExternalURIHandler;
import com.melnofen.android.core.network.ResponseCache;
import com.melnofen.android.directory.activity.DirectoryMainActivity;
import com.melnofen.android.directory.database.DirectoryDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest extends ServerTestBase {

    /**
     * The springboard of the current test, from which reopenDirectory taps Directory again.
     */
    private Activity springboard;
    /**
     * Controller of the open directory activity, or null once left; search and leaveDirectory act
     * on it.
     */
    private ActivityController<DirectoryMainActivity> directory;

    /** A new process: no directory database opened yet, no responses cached. */
    @Before
    public void freshProcess() throws Exception {
        // Clears DirectoryDao's static instance by reflection so the next open builds a new one
        // for this test's application, and empties the response cache so no response of an earlier
        // test is reused.
        Field dao = DirectoryDao.class.getDeclaredField("_instance");
        dao.setAccessible(true);
        dao.set(null, null);
        ResponseCache.getInstance().clearEntries();
    }

    /** The user leaves the module (its activity ends, as on back to the springboard). */
    @After
    public void leaveDirectory() {
        // Ends the activity through pause, stop and destroy, then forgets it, so a test that
        // already left the module is not ended twice.
        if (directory != null) {
            directory.pause().stop().destroy();
            directory = null;
        }
    }

    @Test
    public void searchGroupsMatchesByLastNameInitialAndTooShortOrNoMatchShowTheMessages() throws Exception {
        Activity activity = openDirectory("LaGuardia Main Campus");

        // Two characters are below the three this campus needs: a toast and no search.
        search("sm");
        assertEquals("Please enter at least 3 characters to search.", ShadowToast.getTextOfLatestToast());

        search("smi");
        Screens.awaitText(activity, "James Smith");
        // Results are grouped under the initial of each last name: Smith and Smithson both fall
        // under S.
        assertEquals(Arrays.asList("S", "James Smith", "Anna Smithson"), Screens.texts(activity.findViewById(R.id.content_fragment)));

        // Upper case still matches, and a first name matches too: Robert Brown is found and listed
        // under B, his last name's initial.
        search("ROB");
        Screens.awaitText(activity, "Robert Brown");
        assertEquals(Arrays.asList("B", "Robert Brown"), Screens.texts(activity.findViewById(R.id.content_fragment)));

        search("nobody");
        Screens.awaitText(activity, "No people found");
    }

    @Test
    public void aSearchHandedInByALinkOpensOnThePeopleFound() throws Exception {
        Screens.openSpringboard("LaGuardia Main Campus");
        // The link names the module, the campus and the query; the handler then starts the
        // directory on that query, as the Smithson result shows.
        Screens.start(ExternalURIHandler.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("bblagcccuny://openModule?bbmobilemodule=directory&campusId=955&query=smith")));
        Intent started = Screens.awaitStarted(10000);
        directory = Robolectric.buildActivity(DirectoryMainActivity.class, started).setup();
        Screens.awaitText(directory.get(), "Anna Smithson");
    }

    @Test
    public void personDetailShowsNamePhotoAndCardsAndItsRowsStartTheirIntents() throws Exception {
        Activity activity = openDirectory("LaGuardia Main Campus");
        openPerson(activity, "alvarez", "Maria Alvarez");

        List<String> details = Screens.texts(activity.findViewById(R.id.content_fragment));
        // The full name with its middle name heads the detail, then each card title and, in order,
        // each label and value of its rows.
        assertEquals(Arrays.asList("Maria Elena Alvarez", "Contact", "Phone", "718-482-5710", "E-mail", "malvarez@example.edu",
                "Web page", "http://www.example.edu/~malvarez", "Office", "Title", "Professor", "Department", "Mathematics",
                "Address", "31-10 Thomson Ave, Long Island City, NY 11101"), details);
        ImageView photo = (ImageView) activity.findViewById(R.id.imgHeaderImage);
        // The photo loads in the background; the looper is run until the image view holds a
        // bitmap, up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; !(photo.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Screens.idle();
        }
        assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // tapText finds the label and clicks the nearest view upward that has a click listener.
        Screens.tapText(activity.findViewById(R.id.details_view), "Phone");
        Intent dial = Screens.awaitStarted(1000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial number keeps only digits: 718-482-5710 becomes tel:7184825710.
        assertEquals("tel:7184825710", dial.getDataString());
        Screens.tapText(activity.findViewById(R.id.details_view), "E-mail");
        Intent mail = Screens.awaitStarted(1000);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:malvarez@example.edu", mail.getDataString());
        Screens.tapText(activity.findViewById(R.id.details_view), "Address");
        // The address goes into a geo query with its text URI-encoded.
        assertEquals("geo:0,0?q=" + Uri.encode("31-10 Thomson Ave, Long Island City, NY 11101"), Screens.awaitStarted(1000).getDataString());
        Screens.tapText(activity.findViewById(R.id.details_view), "Web page");
        Intent web = Screens.awaitStarted(1000);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.edu/~malvarez", web.getDataString());
    }

    @Test
    public void departmentRowLinksToTheDepartmentsEntry() throws Exception {
        Activity activity = openDirectory("LaGuardia Main Campus");
        openPerson(activity, "brown", "Robert Brown");

        Screens.tapText(activity.findViewById(R.id.details_view), "Department");
        Intent linking = Screens.awaitStarted(1000);
        // A department value links back into the directory with a custom action and the department
        // as query.
        assertEquals("action_linking", linking.getAction());
        assertEquals(DirectoryMainActivity.class.getName(), linking.getComponent().getClassName());
        assertEquals("Mathematics", linking.getStringExtra(SearchManager.QUERY));
        // The linking intent is delivered to the running activity, which then lists the
        // Mathematics entry.
        directory.newIntent(linking);
        Screens.awaitText(activity, "Mathematics Office");
        assertEquals(Arrays.asList("M", "Mathematics Office"), Screens.texts(activity.findViewById(R.id.content_fragment)));
    }

    @Test
    public void favoritesAddedFromTheDetailShowWithoutTheServerAndCanBeRemoved() throws Exception {
        Activity activity = openDirectory("LaGuardia Main Campus");
        Screens.awaitText(activity, "No favorites");
        openPerson(activity, "smith", "James Smith");
        tapMenu(activity, "Add to Favorites");
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        // Leaving ends the activity so reopening builds a new one, which must read the favorites
        // kept locally.
        leaveDirectory();

        // With the server down the favorite list still shows; finally starts the server again so
        // later steps and tests have it.
        Screens.stopServer();
        try {
            activity = reopenDirectory();
            Screens.awaitText(activity, "James Smith");
            assertEquals(Arrays.asList("James Smith"), Screens.texts(activity.findViewById(R.id.content_fragment)));
        } finally {
            Screens.startServer();
        }

        Screens.tapRow(activity, "James Smith");
        Screens.awaitText(activity, "jsmith@example.edu");
        tapMenu(activity, "Remove from Favorites");
        assertEquals("Removed from Favorites", ShadowToast.getTextOfLatestToast());
        // Back from the detail returns to the favorites list, now empty.
        activity.onBackPressed();
        Screens.awaitText(activity, "No favorites");
    }

    @Test
    public void recentListsPeopleOpenedLatestFirstAndClearEmptiesIt() throws Exception {
        SherlockFragmentActivity activity = openDirectory("LaGuardia Main Campus");
        openPerson(activity, "smi", "James Smith");
        // Back from a detail returns to the results for smi, which list Anna Smithson too.
        activity.onBackPressed();
        Screens.awaitText(activity, "Anna Smithson");
        Screens.tapRow(activity, "Anna Smithson");
        Screens.awaitText(activity, "asmithson@example.edu");
        activity.onBackPressed();
        Screens.awaitText(activity, "James Smith");

        // Navigation item 1 is the recent list; awaitGone waits for the S group header of the
        // search results to go.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        Screens.awaitGone(activity, "S");
        Screens.awaitText(activity, "Anna Smithson");
        // Latest first: Anna was opened after James.
        assertEquals(Arrays.asList("Anna Smithson", "James Smith"), Screens.texts(activity.findViewById(R.id.content_fragment)));

        tapMenu(activity, "Clear History");
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
        Screens.awaitText(activity, "No history");
    }

    @Test
    public void addToExistingContactAddsTheRowsItLacksAndNewContactIsPrefilled() throws Exception {
        // Registers the fake contacts provider under the contacts authority; contact 5 already has
        // a phone, written differently from the directory's, and a home e-mail.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        contacts.rows.add(new String[] {"5", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "(718) 482-5420"});
        contacts.rows.add(new String[] {"5", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "james@home.example.com"});
        Activity activity = openDirectory("LaGuardia Main Campus");
        openPerson(activity, "smith", "James Smith");

        tapMenu(activity, "Add to Existing Contact");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.intent.getType());
        // Returns contact 5 from the picker, as Android would after the user chose it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));
        assertEquals("Contact updated", ShadowToast.getTextOfLatestToast());
        // Only the work e-mail and the address are added, under raw contact 15 that the fake
        // derives from contact 5; no phone is added, so (718) 482-5420 counts as the same number
        // as 718-482-5420.
        assertEquals(Arrays.asList(
                "5 " + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + " (718) 482-5420",
                "5 " + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + " james@home.example.com",
                "15 " + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + " jsmith@example.edu",
                "15 " + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + " 31-10 Thomson Ave, Long Island City, NY 11101"),
                contacts.list());

        tapMenu(activity, "Create New Contact");
        ShadowActivity.IntentForResult insert = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
        // The insert is started for a result with request code 40.
        assertEquals(40, insert.requestCode);
        assertEquals("James Smith", insert.intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("718-482-5420", insert.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("jsmith@example.edu", insert.intent.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("31-10 Thomson Ave, Long Island City, NY 11101", insert.intent.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
    }

    @Test
    public void theContactPickedWhileTheDirectoryWasEndedIsStillUpdated() throws Exception {
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity activity = openDirectory("LaGuardia Main Campus");
        openPerson(activity, "smith", "James Smith");
        tapMenu(activity, "Add to Existing Contact");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();

        // The directory is destroyed and rebuilt from a parcelled saved state while the picker is
        // open; the result then goes to the new instance.
        directory = Screens.recreate(directory.get());
        shadowOf(directory.get()).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));
        assertEquals("Contact updated", ShadowToast.getTextOfLatestToast());
        // The fake starts empty, so all three rows, phone, e-mail and address, are added.
        assertEquals(3, contacts.rows.size());
    }

    @Test
    public void withLoadAndFilterTheOfficesArePreloadedAsSuggestionsAndSearched() throws Exception {
        // On this campus the offices are preloaded, so the suggestion provider can answer the
        // query off.
        Activity activity = openDirectory("LaGuardia Continuing Education");
        Uri suggest = Uri.parse("content://" + activity.getString(R.string.directory_list_authority_name) + "/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/off");
        List<String> suggestions = new ArrayList<>();
        // Preloading runs in the background; the provider is queried every 50 ms until it returns
        // rows or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; suggestions.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Screens.idle();
            try (Cursor c = activity.getContentResolver().query(suggest, null, null, null, null)) {
                while (c.moveToNext()) {
                    // Each suggestion reads as its shown text, an arrow, and the query it submits.
                    suggestions.add(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " -> "
                            + c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)));
                }
            }
        }
        assertEquals(Arrays.asList("Admissions Office -> Admissions Office", "Career Services Office -> Career Services Office"), suggestions);

        // this campus allows two-letter searches; only the offices are looked up
        search("of");
        Screens.awaitText(activity, "Admissions Office");
        assertEquals(Arrays.asList("A", "Admissions Office", "C", "Career Services Office"), Screens.texts(activity.findViewById(R.id.content_fragment)));
    }

    @Test
    public void serverDownShowsTheErrorDialog() throws Exception {
        // Stopped before the directory opens, so the search below fails; finally restarts the
        // server for later tests.
        Screens.stopServer();
        try {
            SherlockFragmentActivity activity = openDirectory("LaGuardia Main Campus");
            search("brown");
            DialogFragment dialog = Screens.awaitErrorDialog(activity);
            assertEquals("The connection to the server was lost.", Screens.texts(dialog.getView()).get(0));
        } finally {
            Screens.startServer();
        }
    }

    /**
     * Each open starts from the launcher, so the app's static state is reset first.
     */
    private SherlockFragmentActivity openDirectory(String campus) throws Exception {
        springboard = Screens.openSpringboard(campus);
        return reopenDirectory();
    }

    /** Back on the springboard, the user taps Directory again. */
    private SherlockFragmentActivity reopenDirectory() throws Exception {
        // tapModule returns the intent the tap started; the activity is built from it and brought
        // up through setup.
        Intent intent = Screens.tapModule(springboard, "Directory");
        assertEquals(DirectoryMainActivity.class.getName(), intent.getComponent().getClassName());
        directory = Robolectric.buildActivity(DirectoryMainActivity.class, intent).setup();
        return directory.get();
    }

    /** What the search dialog hands the activity when the user submits the query. */
    private void search(String query) {
        // Delivers the search to the running activity, then runs the looper so it is handled
        // before the caller waits.
        directory.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        Screens.idle();
    }

    private void openPerson(Activity activity, String query, String name) throws InterruptedException {
        search(query);
        Screens.awaitText(activity, name);
        Screens.tapRow(activity, name);
        // Contact is the first card title of a detail, so seeing it means the detail has loaded.
        Screens.awaitText(activity, "Contact");
    }

    /** The user picks the entry of the action bar's menu with that title (the menu as the window builds it). */
    private static void tapMenu(Activity activity, String title) {
        // Pending main-thread work runs first so the menu reflects the current screen.
        Screens.idle();
        Menu menu = Screens.optionsMenu(activity);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals compares the title as a CharSequence, whatever its concrete type.
            if (title.contentEquals(item.getTitle())) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Stand-in for Android's contacts provider, which Robolectric lacks: a contact's _id, and its phone, e-mail and
     * postal data rows (contact id, mime type, value) as DirectoryManagerImpl reads and inserts them.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Each row holds a contact or raw contact id, a mime type and a value; tests seed it
         * directly and insert appends to it.
         */
        final List<String[]> rows = new ArrayList<>();

        /**
         * One line per row, fields joined by spaces, for comparing in order.
         */
        List<String> list() {
            List<String> out = new ArrayList<>();
            for (String[] row : rows) {
                out.add(String.join(" ", row));
            }
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Dispatches on the first path segment: contacts/<id> yields that id, raw_contacts
            // yields the raw id, anything else is a data query.
            List<String> path = uri.getPathSegments();
            if ("contacts".equals(path.get(0))) {
                MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
                contact.addRow(new Object[] {path.get(1)});
                return contact;
            }
            if ("raw_contacts".equals(path.get(0))) { // a contact's one raw contact: "1" before its id
                MatrixCursor raw = new MatrixCursor(new String[] {ContactsContract.RawContacts._ID});
                // The contact id comes from selectionArgs; for contact 5 the raw id is 15.
                raw.addRow(new Object[] {"1" + selectionArgs[0]});
                return raw;
            }
            // The second path segment picks the kind: phones, emails, or postal for anything else.
            String kind = "phones".equals(path.get(1)) ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    : "emails".equals(path.get(1)) ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    : ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
            // The contact id is the text after the first '=' of the selection, trimmed.
            String contactId = selection.substring(selection.indexOf('=') + 1).trim();
            MatrixCursor data = new MatrixCursor(new String[] {ContactsContract.Data.DATA1});
            for (String[] row : rows) {
                if (row[0].equals(contactId) && row[1].equals(kind)) {
                    data.addRow(new Object[] {row[2]});
                }
            }
            return data;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the raw contact id, mime type and value; the uri given is returned
            // unchanged.
            rows.add(new String[] {values.getAsString(ContactsContract.Data.RAW_CONTACT_ID),
                    values.getAsString(ContactsContract.Data.MIMETYPE), values.getAsString(ContactsContract.Data.DATA1)});
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
