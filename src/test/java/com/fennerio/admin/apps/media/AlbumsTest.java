/*
 * Checks album file handling and the side menu's photo upload through the real screens, against
 * the server TestSession starts once per class. MenuHost hosts SlidingMenuFragment because that
 * fragment needs an activity implementing MenuFragment.MenuListener. Media answers any content
 * query with the path set in its static field, which is how the file list reaches a picked file.
 * Each test creates albums over REST and drives the UI. It then reads the person's albums back
 * from the server to check that the file landed.
 */
package com.fennerio.admin.apps.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiAsset;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.TestSession;
import app.albums.MenuFragment;
import app.albums.SlidingMenuFragment;

/** Album files (menu 101-103) and the side menu's photo upload, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /** A screen that hosts the side menu, as the main screen does. */
    public static class MenuHost extends TestSession.Host implements MenuFragment.MenuListener {
        /**
         * Menu callbacks are ignored; the host only has to provide the listener.
         */
        @Override
        public void onActionSelected(int operation) {
        }

        @Override
        public void onCallAction() {
        }
    }

    /** The media store's answer for a picked file: its path on the device. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can set the path before Robolectric creates the provider; every query
         * returns it.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only the DATA column, whatever uri, projection or selection is asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        /**
         * The remaining provider operations return empty answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        TestSession.start();
    }

    @AfterClass
    public static void stopServer() {
        TestSession.server.stop();
    }

    @Before
    public void login() throws Exception {
        TestSession.login();
    }

    /**
     * Creates the album for the logged-in person with LOCAL origin and returns the server's copy,
     * which carries the id that files() matches on.
     */
    private static ApiAlbum album(String name, ApiAlbum.Type type) {
        ApiAlbum album = new ApiAlbum();
        album.setName(name);
        album.setType(type);
        album.setOrigin(ApiAlbum.Origin.LOCAL);
        return TestSession.ok(TestSession.rest.addAlbum(TestSession.person, album));
    }

    /**
     * Reads every album of the person and returns the files of the one with the same id; get()
     * throws if no album matches.
     */
    private static List<ApiAsset> files(ApiAlbum album) {
        return TestSession.ok(TestSession.rest.getPersonAlbums(TestSession.person, "all", 0)).stream()
                .filter(a -> a.getId().equals(album.getId())).findFirst().get().getFiles();
    }

    @Test
    public void addsAFileToAnAlbumAndPlaysIt() throws Exception {
        ApiAlbum songs = album("Songs", ApiAlbum.Type.MUSIC);
        TestSession.Host host = TestSession.show(AlbumListFragment.newInstance(ApiAlbum.Type.MUSIC));
        // The album list fragment's view is itself the ListView.
        ListView albums = (ListView) host.getSupportFragmentManager().getFragments().get(0).getView();
        TestSession.await(() -> albums.getAdapter().getCount() == 1);
        // A click on the first row starts FileListActivity_ for the album, which the test builds
        // by hand from the recorded intent.
        albums.performItemClick(null, 0, 0);
        FileListActivity_ list = Robolectric.buildActivity(FileListActivity_.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // A song picked from the device goes to the album and into the list.
        File song = File.createTempFile("song", ".mp3");
        Files.write(song.toPath(), new byte[] {1, 2, 3});
        Media.path = song.getPath();
        // The provider is registered under the media.test authority so the content uri below
        // resolves to Media.
        Robolectric.buildContentProvider(Media.class).create("media.test");
        // The picked file reaches the list as an activity result with request code 32 and the
        // content uri as data.
        list.onActivityResult(32, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/1")));
        ListView rows = list.findViewById(com.fennerio.manager.R.id.filesListView);
        TestSession.await(() -> rows.getAdapter().getCount() == 1);
        // The row shows the file's name, and the server now holds one file in the album.
        assertEquals(song.getName(), rows.getAdapter().getItem(0));
        assertEquals(1, files(songs).size());

        // Clicking the row asks the system to view the file, and the intent's type must be
        // audio/mpeg for the .mp3 file.
        rows.performItemClick(null, 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/mpeg", play.getType());
    }

    @Test
    public void thePhotoButtonUploadsAPickedPhotoIntoTheChosenAlbum() {
        // A music album exists too, so a choice list of one entry shows that only the photo album
        // is offered.
        album("Music", ApiAlbum.Type.MUSIC);
        ApiAlbum trip = album("Trip", ApiAlbum.Type.PHOTO);
        MenuHost host = Robolectric.buildActivity(MenuHost.class).setup().get();
        Fragment menu = new SlidingMenuFragment();
        host.getSupportFragmentManager().beginTransaction().replace(com.fennerio.manager.R.id.content_frame, menu).commitNow();

        host.findViewById(com.fennerio.manager.R.id.quickActionPicUploadButton).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri photo = Uri.parse("content://photos/1");
        // The shadow content resolver serves the photo's bytes for that uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(photo, new ByteArrayInputStream(new byte[] {9, 9}));
        // Request code 291 hands the picked photo to the menu fragment, which then shows a dialog
        // listing the albums to choose from.
        menu.onActivityResult(291, Activity.RESULT_OK, new Intent().setData(photo));
        TestSession.await(() -> ShadowDialog.getLatestDialog() != null);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(com.fennerio.manager.R.id.items);
        assertEquals(1, choices.getCount());
        choices.performItemClick(null, 0, 0);
        // Waits until the album's files can be read back before counting them.
        TestSession.await(() -> files(trip) != null);
        assertEquals(1, files(trip).size());
    }
}
