/*
 * Tests the bug report screen reached from the home menu. Each test signs in, opens the screen and
 * attaches two pictures through the picker intent: one as a file address and one as a content
 * address served by the provider nested here. It then checks the listed rows, the full-screen
 * pager, removal, sending, and refusal when there is no description. openWithTwoPictures sets the
 * home field that every helper reads, so it must run first in each test. Sent reports are checked
 * in the server's bugReports table, comparing the Base64 picture content with the file bytes.
 */
package com.ems.jeffcat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ems.jeffcat.home.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportBugTest extends AppTest {

    /**
     * Set by openWithTwoPictures; picture, pick, rows and rowNames all read it.
     */
    private HomeActivity home;

    /** A picker's provider: serves the pictures in the cache folder as content:// addresses. */
    public static class Pictures extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every address is reported as PNG, which matches the files that picture() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Launcher, sign-in, then the menu's "Report a bug" with two pictures picked: a file and a provider's. */
    private void openWithTwoPictures() throws Exception {
        home = signInFromLauncher(LEARNER, LEARNER_PASSWORD, HomeActivity.class);
        // The menu item swaps the report screen into the home activity; settle lets that change
        // lay out.
        shadowOf(home).clickMenuItem(R.id.nav_report_bug);
        settle();
        // The provider is registered under the authority used by the second pick's content
        // address, so it has to exist before that pick.
        Robolectric.setupContentProvider(Pictures.class, "com.ems.jeffcat.test.pictures");
        // The order of the two picks fixes the row order: the file picture first, the provider's
        // second.
        pick(Uri.fromFile(picture("screen.png")));
        // The file is written first; its name becomes the last path segment that openFile looks
        // up.
        pick(Uri.parse("content://com.ems.jeffcat.test.pictures/" + picture("error.png").getName()));
    }

    private File picture(String name) throws Exception {
        File file = new File(home.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 bitmap is enough to make a readable PNG; PNG is lossless, so the quality
            // value has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void pick(Uri picture) {
        home.findViewById(R.id.btn_add_picture).performClick();
        // getNextStartedActivity removes the picker intent from the queue, so the next pick checks
        // its own intent.
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Delivering a result with the chosen address stands in for the user picking in the
        // picker.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        settle();
    }

    /** Runs the main looper past the next frame, so changed lists are laid out again. */
    private static void settle() {
        // 100 ms of looper time is enough for a frame to run after a list changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecyclerView rows() {
        return home.findViewById(R.id.rv_reported_images);
    }

    private List<String> rowNames() {
        // Only laid-out children are read, so callers settle first after changing the list.
        String[] names = new String[rows().getChildCount()];
        for (int i = 0; i < names.length; i++) {
            // The label is trimmed so that padding around the name does not break exact
            // comparisons.
            names[i] = ((TextView) rows().getChildAt(i).findViewById(R.id.tv_category)).getText().toString().trim();
        }
        return Arrays.asList(names);
    }

    private static int colour(LinearLayout dots, int i) {
        // A dot's colour is the default of its GradientDrawable's colour state list.
        return ((GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void picturesAreListedAndTheSecondOpensOnItsPage() throws Exception {
        openWithTwoPictures();
        assertEquals(Arrays.asList("screen.png", "error.png"), rowNames());

        // Tapping the second row's item view opens the picture pager in a dialog.
        rows().getChildAt(1).findViewById(R.id.item_cat_view).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(R.id.view_pager);
        // The pager opens on index 1, the picture that was tapped.
        assertEquals(1, pager.getCurrentItem());
        LinearLayout dots = dialog.findViewById(R.id.ll_sliderDots);
        assertEquals(2, dots.getChildCount());
        // Only the selected page's dot takes the accent colour; the others stay grey.
        assertEquals(home.getColor(R.color.grey), colour(dots, 0));
        assertEquals(home.getColor(R.color.colorAccent), colour(dots, 1));
        ArrayList<View> page = new ArrayList<>();
        // The pager's image for a picture is found by a content description equal to its file
        // name.
        pager.findViewsWithText(page, "error.png", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The picture loads after the dialog opens, so the test waits for a drawable instead of
        // checking at once.
        waitUntil("the picture shown", () -> ((ImageView) page.get(0)).getDrawable() != null);
    }

    @Test
    public void removingOnePictureLeavesTheOther() throws Exception {
        openWithTwoPictures();
        View remove = rows().getChildAt(0).findViewById(R.id.iv_navigation);
        // The same remove icon is clicked twice, yet only one row may go; the second click must
        // not remove the remaining picture.
        remove.performClick();
        remove.performClick();
        settle();
        assertEquals(Arrays.asList("error.png"), rowNames());
    }

    @Test
    public void sentReportArrivesWithTextAndPictures() throws Exception {
        openWithTwoPictures();
        ((TextView) home.findViewById(R.id.et_bug_description)).setText("The checklist list stays empty");
        home.findViewById(R.id.btn_send_report).performClick();
        // Success is known only from the toast, so the test polls until its text matches.
        waitUntil("sent", () -> home.getString(R.string.str_report_sent).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject report = server.table("bugReports").get(0).getAsJsonObject();
        assertEquals("The checklist list stays empty", report.get("Description").getAsString());
        // The reporter is the signed-in learner's id.
        assertEquals(101, report.get("ReportedBy").getAsInt());
        JsonArray images = report.getAsJsonArray("Images");
        assertEquals(2, images.size());
        // Images keep the pick order, so index 1 is the picture served through the provider.
        assertEquals("error.png", images.get(1).getAsJsonObject().get("Name").getAsString());
        // The Content field must be the Base64 of the exact file bytes, read back through the
        // content address.
        assertArrayEquals(Files.readAllBytes(new File(home.getCacheDir(), "error.png").toPath()),
                Base64.getDecoder().decode(images.get(1).getAsJsonObject().get("Content").getAsString()));
        settle();
        // After a successful send the picture list is emptied.
        assertTrue(rowNames().isEmpty());
    }

    @Test
    public void reportWithoutTextIsNotSent() throws Exception {
        openWithTwoPictures();
        home.findViewById(R.id.btn_send_report).performClick();
        // With no description, the screen only shows a toast asking for one.
        assertEquals(home.getString(R.string.str_describe_bug), ShadowToast.getTextOfLatestToast());
        // No report request reaches the server log.
        assertFalse(server.log.contains("POST BugReport"));
        // Both pictures stay attached, so nothing is lost when sending is refused.
        assertEquals(2, rowNames().size());
    }
}
