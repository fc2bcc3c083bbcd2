/*
 * Tests the archive tab against the local back end started by AppHost. Each test stores a profile,
 * starts the app, sends or saves problems from home and then shows the archive. It checks the list
 * rows, the stored statuses, deletion, opening a problem in the form and the data-usage popup.
 * Problems are read back through PersistanceManager, and a fresh AppHost makes it load them from
 * the files again, to prove what was stored.
 */
package com.braritor.hgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.hgservice.controller.ArchiveActivity;
import com.braritor.hgservice.controller.HomeActivity;
import com.braritor.hgservice.model.PersistanceManager;
import com.braritor.hgservice.model.Problem;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The archive. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    private AppHost host;

    /** Reports two problems from home, the first sent and the second saved, which opens the archive. */
    private void reportTwoProblems() throws Exception {
        // A complete profile that accepts data usage, so the send below goes through.
        AppHost.storeProfile("DEU", true);
        // Built after the profile is stored, so the app starts with it.
        host = new AppHost();
        HomeActivity home = host.home();
        home.findViewById(R.id.problemButton).performClick();
        ((TextView) home.findViewById(R.id.subject)).setText("Dusche kalt");
        ((TextView) home.findViewById(R.id.problemText)).setText("Kein warmes Wasser");
        home.findViewById(R.id.sendButton).performClick();
        // Waits for the send's wait dialog to close; the result alert is then dismissed, so a
        // later alert() call cannot find it.
        AppHost.awaitReply();
        AppHost.alert().dismiss();
        home.findViewById(R.id.problemButton).performClick();
        ((TextView) home.findViewById(R.id.subject)).setText("Armatur tropft");
        ((TextView) home.findViewById(R.id.problemText)).setText("Seit gestern");
        // Saving instead of sending keeps status 0 and makes the archive the current tab.
        home.findViewById(R.id.saveButton).performClick();
    }

    private ArchiveActivity showArchive() throws Exception {
        // Relies on the save having made the archive the current tab; showCurrent starts that
        // tab's activity.
        ArchiveActivity archive = (ArchiveActivity) host.showCurrent();
        // Showing the archive sends a request, and its wait dialog must close before statuses and
        // rows are checked.
        AppHost.awaitReply();
        return archive;
    }

    private static List<Problem> problems() {
        return PersistanceManager.getPersistanceManagerInstance(RuntimeEnvironment.getApplication()).getAllProblems();
    }

    private static View row(ArchiveActivity archive, int position) {
        // getChildAt counts only laid-out rows, so position matches the list position only while
        // the list is not scrolled.
        return ((ListView) archive.findViewById(R.id.archive_list)).getChildAt(position);
    }

    /** A tap: the finger goes down on the row and up again. */
    private static void touch(View row) {
        long now = SystemClock.uptimeMillis();
        // Down and up carry the same time and the point (1, 1) inside the row, and go straight to
        // the row's own touch handling.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String text(View row, int view) {
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    @Test
    public void theArchiveStoresTheStatusesOfTheStandInAndListsEachProblem() throws Exception {
        reportTwoProblems();
        // Marked before the archive is shown, so the archive's request gets status 2 for the sent
        // problem.
        AppHost.markProcessed(problems().get(0).getId());
        ArchiveActivity archive = showArchive();
        // Index 0 is the sent problem, now processed (2); index 1 was only saved and stays new
        // (0).
        assertEquals(2, problems().get(0).getStatusCode());
        assertEquals(0, problems().get(1).getStatusCode());

        Problem saved = problems().get(1);
        View row = row(archive, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(saved.getTimeStamp()), text(row, R.id.date_view));
        // The time row is the hour and minute after a "  |  " separator, so together with the date
        // row it reads like "2024-05-01  |  14:30".
        assertEquals("  |  " + new SimpleDateFormat("HH:mm").format(saved.getTimeStamp()), text(row, R.id.time_view));
        assertEquals(archive.getString(R.string.new_state), text(row, R.id.problem_state_view));
        assertEquals("Armatur tropft", text(row, R.id.subject_view));
        assertEquals("Seit gestern", text(row, R.id.problem_text_view));
        assertEquals(archive.getString(R.string.processed_state), text(row(archive, 0), R.id.problem_state_view));

        // A new AppHost forgets the singletons, so status 2 here can only come from the files.
        new AppHost();
        assertEquals(2, problems().get(0).getStatusCode());
    }

    @Test
    public void theDeleteItemEditsTheListAndBackLeavesEditing() throws Exception {
        reportTwoProblems();
        ArchiveActivity archive = showArchive();
        // Menu items exist only once onPrepareOptionsMenu has filled the menu.
        RoboMenu menu = new RoboMenu(archive);
        archive.onPrepareOptionsMenu(menu);
        assertTrue(archive.onOptionsItemSelected(menu.findItem(R.id.suppress)));
        assertEquals(View.VISIBLE, archive.findViewById(R.id.archive_menu).getVisibility());
        // Runs the work posted on entering edit mode, so the rows show their check boxes.
        AppHost.idle();
        CheckBox box = row(archive, 1).findViewById(R.id.selected);
        assertEquals(View.VISIBLE, box.getVisibility());
        // In edit mode a tap checks the row instead of opening the form.
        touch(row(archive, 1));
        assertTrue(box.isChecked());
        ListView list = archive.findViewById(R.id.archive_list);
        // Binds the checked row's view to position 0, as recycling would; the delete below still
        // removes only the problem that was tapped, so the selection belongs to the problem, not
        // to the view.
        list.getAdapter().getView(0, row(archive, 1), list);

        archive.findViewById(R.id.delete_button).performClick();
        assertEquals(1, problems().size());
        assertEquals("Dusche kalt", problems().get(0).getSubject());
        // Back leaves edit mode and hides the archive menu.
        archive.onBackPressed();
        assertEquals(View.GONE, archive.findViewById(R.id.archive_menu).getVisibility());
        // The deletion holds after the app starts again from the files.
        new AppHost();
        assertEquals(1, problems().size());
    }

    @Test
    public void aProblemOpenedFromTheArchiveKeepsItsOwnMedia() throws Exception {
        AppHost.storeProfile("DEU", true);
        host = new AppHost();
        HomeActivity home = host.home();
        // Two problems, each with a photo, saved without sending.
        for (int i = 0; i < 2; i++) {
            home.findViewById(R.id.problemButton).performClick();
            ProblemTest.takePhoto(home);
            home.findViewById(R.id.saveButton).performClick();
        }
        ArchiveActivity archive = showArchive();
        touch(row(archive, 0));
        // Hands the open form a video file in place of its photo.
        ProblemTest.handBack(archive, 3, ProblemTest.file("clip.mp4", 1000));
        archive.findViewById(R.id.saveButton).performClick();
        AppHost.idle();
        // The second problem is opened and saved with no change.
        touch(row(archive, 1));
        archive.findViewById(R.id.saveButton).performClick();
        // The video went only to the first problem; the second keeps its own photo's type.
        assertEquals("video/mp4", problems().get(0).getMIMEType());
        assertEquals("image/jpg", problems().get(1).getMIMEType());
    }

    @Test
    public void touchingANewProblemOpensItInTheFormButNotASentOne() throws Exception {
        reportTwoProblems();
        ArchiveActivity archive = showArchive();
        // Row 0 was sent, so touching it opens no form and no subject field exists.
        touch(row(archive, 0));
        assertNull(archive.findViewById(R.id.subject));
        // Row 1 is still new, so the form opens filled with its subject and text.
        touch(row(archive, 1));
        assertEquals("Armatur tropft", ((TextView) archive.findViewById(R.id.subject)).getText().toString());
        assertEquals("Seit gestern", ((TextView) archive.findViewById(R.id.problemText)).getText().toString());
    }

    @Test
    public void aProfileThatMayNotSendGetsAPopupInsteadOfSending() throws Exception {
        reportTwoProblems();
        // The profile stops accepting data usage only after both problems exist.
        AppHost.storeProfile("DEU", false);
        ArchiveActivity archive = showArchive();
        touch(row(archive, 1));
        archive.findViewById(R.id.sendButton).performClick();
        assertEquals(archive.getString(R.string.user_should_accept_data_usage), shadowOf(AppHost.alert()).getMessage());
        // The popup replaces the send: the status stays new and the form stays open.
        assertEquals(0, problems().get(1).getStatusCode());
        assertNotNull(archive.findViewById(R.id.subject));
    }
}
