/*
 * Drives the problem form of HomeActivity under Robolectric. Each test opens the form from a
 * stored profile and feeds media back the way a camera or picker would. It then saves, sends or
 * leaves the form and checks the toasts, dialogs, media icon, files and the archive that
 * PersistanceManager keeps. The helpers chain: openForm clicks the problem button, chooseMedia
 * opens the media menu and returns the intent it fired, and takePhoto and handBack answer that
 * intent with a result. Several tests build a second AppHost before reading the archive, so stored
 * problems must outlive a new start.
 */
package com.braritor.hgservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braritor.hgservice.controller.HomeActivity;
import com.braritor.hgservice.model.PersistanceManager;
import com.braritor.hgservice.model.Problem;
import com.braritor.hgservice.model.User;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Reporting a problem, its media, saving and sending it. */
@RunWith(RobolectricTestRunner.class)
public class ProblemTest {
    /**
     * Set by openForm, or directly by a test; tests read host.main's tab host to see which tab the
     * form leaves the app on.
     */
    private AppHost host;

    /** Starts the app with a profile of country DEU, leaves the first-launch popup, opens the form. */
    private HomeActivity openForm(boolean acceptsDataUsage) throws Exception {
        // With acceptsDataUsage false, the profile is refused with the
        // user_should_accept_data_usage popup instead of opening the form.
        AppHost.storeProfile("DEU", acceptsDataUsage);
        host = new AppHost();
        HomeActivity home = host.home();
        // The form replaces the home content inside the same activity, so its fields are looked up
        // on home; the problem button is absent while the form shows.
        home.findViewById(R.id.problemButton).performClick();
        return home;
    }

    /** Chooses menu item of the media menu and returns the intent it started. */
    private static ShadowActivity.IntentForResult chooseMedia(Activity form, int item) {
        form.findViewById(R.id.addMediaButton).performClick();
        // Item indexes follow the order checked in the menu test: 0 take picture, 1 take video, 2
        // pick picture, 3 pick video.
        shadowOf(AppHost.alert()).clickOnItem(item);
        // Returns the intent that the chosen item started for a result; each read consumes it, so
        // every media choice needs its own chooseMedia call.
        return shadowOf(form).getNextStartedActivityForResult();
    }

    /** Takes a photo: the camera writes a JPEG into the file that it was handed. */
    static File takePhoto(Activity form) throws Exception {
        ShadowActivity.IntentForResult capture = chooseMedia(form, 0);
        // The capture intent names its output file in EXTRA_OUTPUT, so the test plays the camera
        // by writing the photo to that path itself.
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 640 by 480 all-blue bitmap at JPEG quality 95 gives a non-empty file, which
            // callers check with photo.length() > 0.
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The result carries no data intent, as with a camera that wrote to EXTRA_OUTPUT; the form
        // must find the photo through the file it handed out.
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return photo;
    }

    /** Chooses menu item of the media menu; the camera or picker hands back file's Uri. */
    static void handBack(Activity form, int item, File file) {
        ShadowActivity.IntentForResult started = chooseMedia(form, item);
        // Unlike takePhoto, the result carries the file's Uri as data, which is how a picker or a
        // video capture hands back its media.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Creates or resizes a file in the cache directory to exactly length bytes without writing
     * content; only its size matters here, and reusing a name resizes the same file.
     */
    static File file(String name, long length) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(length);
        }
        return file;
    }

    private static int mediaIcon(Activity form) {
        // Reads which drawable resource the media_check icon was created from: no_medias before
        // any media is attached, with_medias after.
        return shadowOf(((ImageView) form.findViewById(R.id.media_check)).getDrawable()).getCreatedFromResId();
    }

    private static List<Problem> archive() {
        // Tests that save or send one problem read it as get(0), relying on the archive holding
        // just that problem.
        return PersistanceManager.getPersistanceManagerInstance(RuntimeEnvironment.getApplication()).getAllProblems();
    }

    @Test
    public void reportProblemOpensTheFormFilledFromTheProfile() throws Exception {
        HomeActivity home = openForm(true);
        // The contact fields come prefilled from the DEU profile that openForm stored.
        assertEquals("Erika", ((TextView) home.findViewById(R.id.pFirstNameField)).getText().toString());
        assertEquals("Mustermann", ((TextView) home.findViewById(R.id.pNameField)).getText().toString());
        assertEquals("030 1234567", ((TextView) home.findViewById(R.id.pPhoneNumberField)).getText().toString());
        assertEquals("erika@example.com", ((TextView) home.findViewById(R.id.pEmailField)).getText().toString());
        assertEquals(R.drawable.no_medias, mediaIcon(home));
        assertNull(home.findViewById(R.id.problemButton));
    }

    @Test
    public void aProfileThatMayNotReportGetsAPopupLeadingToTheProfile() throws Exception {
        // No profile is stored before this click, so it is refused with invalid_profile_label.
        host = new AppHost();
        HomeActivity home = host.home();
        home.findViewById(R.id.problemButton).performClick();
        AlertDialog popup = AppHost.alert();
        assertEquals(home.getString(R.string.invalid_profile_label), shadowOf(popup).getMessage());
        // The negative button only closes the popup; the same home is then clicked again with a
        // profile that lacks data-usage acceptance.
        AppHost.click(popup, AlertDialog.BUTTON_NEGATIVE);

        AppHost.storeProfile("DEU", false);
        home.findViewById(R.id.problemButton).performClick();
        popup = AppHost.alert();
        assertEquals(home.getString(R.string.user_should_accept_data_usage), shadowOf(popup).getMessage());
        AppHost.click(popup, AlertDialog.BUTTON_POSITIVE);
        // The positive button switches to tab 1, the profile tab in StartTest's tab order; the
        // home keeps its problem button because the form never opened.
        assertEquals(1, host.main.getTabHost().getCurrentTab());
        assertNotNull(home.findViewById(R.id.problemButton));
    }

    @Test
    public void theMediaMenuStartsEachIntentAndAttachesATakenPhoto() throws Exception {
        HomeActivity form = openForm(true);
        form.findViewById(R.id.addMediaButton).performClick();
        ListAdapter items = AppHost.alert().getListView().getAdapter();
        int[] titles = {R.string.mediapopup_take_picture, R.string.mediapopup_take_video,
                R.string.mediapopup_pick_picture, R.string.mediapopup_pick_video};
        for (int i = 0; i < titles.length; i++) {
            // Each menu row is a TextView whose label and left icon (compound drawable 0) are
            // checked in the expected order.
            TextView item = (TextView) items.getView(i, null, AppHost.alert().getListView());
            assertEquals(form.getString(titles[i]), item.getText().toString());
            assertNotNull(item.getCompoundDrawables()[0]);
        }
        // The menu is closed so that each chooseMedia call below opens its own menu; item 0 is
        // covered by takePhoto further down.
        AppHost.alert().dismiss();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, chooseMedia(form, 1).intent.getAction());
        assertEquals("image/*", chooseMedia(form, 2).intent.getType());
        Intent pickVideo = chooseMedia(form, 3).intent;
        assertEquals(Intent.ACTION_PICK, pickVideo.getAction());
        assertEquals("video/*", pickVideo.getType());

        File photo = takePhoto(form);
        assertTrue(photo.length() > 0);
        assertEquals(R.drawable.with_medias, mediaIcon(form));
        assertEquals(form.getString(R.string.photoSuccessfullyAddedToRequest), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingPictureOrAnUnwrittenVideoIsNotStored() throws Exception {
        HomeActivity form = openForm(true);
        // weg.jpg is never created, so picking a missing picture is reported with photoTooBig and
        // the icon stays no_medias.
        handBack(form, 2, new File(RuntimeEnvironment.getApplication().getCacheDir(), "weg.jpg"));
        assertEquals(form.getString(R.string.photoTooBig), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.no_medias, mediaIcon(form));
        // A video capture answered with neither data nor a written file; saving afterwards must
        // store a problem with no media path and no MIME type.
        shadowOf(form).receiveResult(chooseMedia(form, 1).intent, Activity.RESULT_OK, null);
        form.findViewById(R.id.saveButton).performClick();
        assertNull(archive().get(0).getMedia());
        assertNull(archive().get(0).getMIMEType());
    }

    @Test
    public void aVideoOverTheLimitIsRefusedWhetherPickedOrCaptured() throws Exception {
        HomeActivity form = openForm(true);
        // The test treats maxMediaSize as a byte count compared with file length: limit + 1 bytes
        // is refused and exactly limit bytes is accepted, so the bound is inclusive.
        long limit = form.getResources().getInteger(R.integer.maxMediaSize);
        // Picked video (3) first, then captured video (1); file() resizes the same big.mp4 for
        // both.
        for (int item : new int[] {3, 1}) {
            handBack(form, item, file("big.mp4", limit + 1));
            assertEquals(R.drawable.no_medias, mediaIcon(form));
            assertEquals(form.getString(R.string.videoTooBig), ShadowToast.getTextOfLatestToast());
        }
        handBack(form, 1, file("small.mp4", limit));
        assertEquals(R.drawable.with_medias, mediaIcon(form));
        assertEquals(form.getString(R.string.videoSuccessfullyAddedToRequest), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedProblemIsArchivedAcrossStarts() throws Exception {
        HomeActivity form = openForm(true);
        File photo = takePhoto(form);
        ((EditText) form.findViewById(R.id.subject)).setText("Armatur tropft");
        ((EditText) form.findViewById(R.id.problemText)).setText("Seit gestern tropft die Armatur.");
        form.findViewById(R.id.saveButton).performClick();
        assertEquals(form.getString(R.string.requestSavedNotification), ShadowToast.getTextOfLatestToast());
        assertNotNull(form.findViewById(R.id.problemButton));
        // Saving shows the home again and switches to tab 2, the archive tab.
        assertEquals(2, host.main.getTabHost().getCurrentTab());
        // The camera's photo file is gone after saving; the kept copy lives in the files directory
        // under the problem's id, as checked below.
        assertFalse(photo.exists());

        // A fresh start before reading the archive shows the problem was persisted rather than
        // held only in memory.
        new AppHost();
        Problem saved = archive().get(0);
        assertEquals(1, archive().size());
        assertEquals("Armatur tropft", saved.getSubject());
        assertEquals("Seit gestern tropft die Armatur.", saved.getComment());
        // The status code is 0 after a save, while the send test below expects 1 after a
        // successful send.
        assertEquals(0, saved.getStatusCode());
        // A camera photo is stored as image/jpg, whereas the picked PNG in the next test keeps
        // image/png.
        assertEquals("image/jpg", saved.getMIMEType());
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), saved.getId()).getPath(), saved.getMedia());
        assertTrue(new File(saved.getMedia()).length() > 0);
    }

    @Test
    public void aSentProblemWithAPickedPngIsStoredAsSentWithoutItsMediaCopy() throws Exception {
        HomeActivity form = openForm(true);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "heizung.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The bytes are read before handing the file back so the test can show the picked source
        // is left unchanged.
        byte[] original = Files.readAllBytes(png.toPath());
        handBack(form, 2, png);
        assertArrayEquals(original, Files.readAllBytes(png.toPath()));
        ((EditText) form.findViewById(R.id.subject)).setText("Dusche kalt");
        form.findViewById(R.id.sendButton).performClick();
        // The send's result dialog is read only after AppHost.awaitReply returns.
        AppHost.awaitReply();
        assertEquals(form.getString(R.string.send_ok), shadowOf(AppHost.alert()).getMessage());
        assertNotNull(form.findViewById(R.id.problemButton));

        new AppHost();
        Problem sent = archive().get(0);
        assertEquals(1, sent.getStatusCode());
        assertEquals("image/png", sent.getMIMEType());
        // After a successful send, the record keeps its media path and MIME type, but the copy at
        // that path is removed.
        assertFalse(new File(sent.getMedia()).exists());
        AppHost.markProcessed(sent.getId());
    }

    @Test
    public void aRefusedOrUnansweredSendKeepsTheForm() throws Exception {
        // The profile accepts data usage, so the form opens, but its email is replaced by one
        // without an at sign so that the send is refused.
        AppHost.storeProfile("DEU", true);
        User user = User.getUserInstance(RuntimeEnvironment.getApplication());
        user.setEmailAddress("erika.example.com");
        user.save(RuntimeEnvironment.getApplication());
        host = new AppHost();
        HomeActivity form = host.home();
        form.findViewById(R.id.problemButton).performClick();

        form.findViewById(R.id.sendButton).performClick();
        AppHost.awaitReply();
        // The refusal arrives as the invalid_email dialog; the form stays open and the problem is
        // archived with status 0.
        assertEquals(form.getString(R.string.invalid_email), shadowOf(AppHost.alert()).getMessage());
        assertNotNull(form.findViewById(R.id.subject));
        assertEquals(0, archive().get(0).getStatusCode());

        // With the backend stopped, the send gets no answer and the no_response dialog is
        // expected.
        AppHost.stopBackend();
        HttpServer server = null;
        try {
            form.findViewById(R.id.sendButton).performClick();
            AppHost.awaitReply();
            assertEquals(form.getString(R.string.no_response), shadowOf(AppHost.alert()).getMessage());
            assertNotNull(form.findViewById(R.id.subject));

            // The test expects the app's call to reach this address once the backend is stopped;
            // an answer with an empty SupportRequestResponse must end in unknown_error.
            server = HttpServer.create(new InetSocketAddress("localhost", 18098), 0);
            server.createContext("/", exchange -> {
                byte[] answer = ("<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>"
                        + "<SupportRequestResponse xmlns=\"http://hgservice.actinote.net/routing/\"/>"
                        + "</v:Body></v:Envelope>").getBytes(StandardCharsets.UTF_8);
                // The declared length is the UTF-8 byte count of the answer, which the body write
                // must match.
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            server.start();
            form.findViewById(R.id.sendButton).performClick();
            AppHost.awaitReply();
            assertEquals(form.getString(R.string.unknown_error), shadowOf(AppHost.alert()).getMessage());
            assertNotNull(form.findViewById(R.id.subject));
        } finally {
            if (server != null) {
                server.stop(0);
            }
            AppHost.startBackend();
        }
    }

    @Test
    public void backClosesTheFormAndRemovesAnUnsavedPhoto() throws Exception {
        HomeActivity form = openForm(true);
        File photo = takePhoto(form);
        // Back closes the form without saving: the problem button returns, the photo file is
        // deleted and nothing is archived.
        form.onBackPressed();
        assertNotNull(form.findViewById(R.id.problemButton));
        assertFalse(photo.exists());
        assertTrue(archive().isEmpty());
    }
}
