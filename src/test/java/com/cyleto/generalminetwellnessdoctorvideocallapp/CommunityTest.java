/*
 * Exercises the community feed reached from My Profile's menu, against the server started for each
 * test. posts() opens the feed and waits until the adapter holds an expected number of posts, so a
 * test can reopen it after a like or delete to read the server's new state. Rows are bound from
 * the adapter with no convertView, and their clickable views are driven directly. Results are read
 * from toasts, from dialogs found through ShadowDialog, and from the Component items behind a
 * comments dialog's list.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.generalminetwellnessdoctorvideocallapp.minetCommunityPages.Component;
import com.cyleto.generalminetwellnessdoctorvideocallapp.minetCommunityPages.MinetCommunityActivity;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

public class CommunityTest extends WithStandIn {

    /** Opens Community from My Profile's menu and waits for the posts: 21 is Jane's, 22 is John's. */
    private static ListView posts(Activity profile, final int count) throws Exception {
        // Each call opens a new feed activity through the menu. A second call therefore shows data
        // fetched after the first call's actions.
        shadowOf(profile).clickMenuItem(R.id.menuCommunity);
        final ListView list = next(profile, MinetCommunityActivity.class).findViewById(R.id.listViewCommunity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The null check lets the poll run before any adapter has been set.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void postsListedWithDeleteOnOwnOnly() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        ListView list = posts(profile, 2);
        View own = row(list, 0);
        assertEquals("Jane", text(own, R.id.tvFnameChat));
        assertEquals("Walked 5 km this morning!", text(own, R.id.tvPostChat));
        assertEquals("Like (2)", text(own, R.id.tvLikesChat));
        // Row 0 is the logged-in user's post, so Delete is shown and the image view hidden. Row 1,
        // another user's post, is the other way round.
        assertTrue(shown(own.findViewById(R.id.idDeleteChat)));
        assertFalse(shown(own.findViewById(R.id.imageViewChat)));
        View other = row(list, 1);
        assertEquals("John", text(other, R.id.tvFnameChat));
        assertFalse(shown(other.findViewById(R.id.idDeleteChat)));
        assertTrue(shown(other.findViewById(R.id.imageViewChat)));
        // The own post's row, reused for another's post, hides Delete again.
        assertFalse(shown(list.getAdapter().getView(1, own, list).findViewById(R.id.idDeleteChat)));
    }

    @Test
    public void likeCountsOnServer() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        // Likes the other user's post, then reopens the feed so the count is read back from the
        // server: Like (1).
        row(posts(profile, 2), 1).findViewById(R.id.tvLikesChat).performClick();
        waitForToast("You liked this post");
        assertEquals("Like (1)", text(row(posts(profile, 2), 1), R.id.tvLikesChat));
    }

    @Test
    public void commentsAreCheckedStoredAndShown() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        ListView list = posts(profile, 2);
        View own = row(list, 0);
        own.findViewById(R.id.tvCommentsByCommunityChat).performClick();
        // With no comments yet, opening comments gives only this toast.
        waitForToast("No Comments available for this Post");

        own.findViewById(R.id.btnUpdateChat).performClick();
        // An empty comment is refused at once, so the toast is read without waiting.
        assertEquals("Comment is empty", ShadowToast.getTextOfLatestToast());

        ((EditText) own.findViewById(R.id.etResponseChat)).setText("Keep it up");
        own.findViewById(R.id.btnUpdateChat).performClick();
        waitForToast("Comment added");

        own.findViewById(R.id.tvCommentsByCommunityChat).performClick();
        // Polls until the latest dialog holds component_list, the list that shows the comments.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.component_list) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Keep it up", comment(dialog).getComment());
        assertEquals("Jane", comment(dialog).getFname());
        // The positive button must dismiss the dialog.
        dialog.findViewById(R.id.positive_button).performClick();
        assertFalse(dialog.isShowing());

        // Two posts' comments opened in quick succession: each dialog shows its own post's, and closes.
        PausedExecutorService tasks = new PausedExecutorService();
        // Holding AsyncTask work in a paused executor lets both clicks queue their loads before
        // either runs. Their results then finish back to back.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        own.findViewById(R.id.tvCommentsByCommunityChat).performClick();
        row(list, 1).findViewById(R.id.tvCommentsByCommunityChat).performClick();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The last two shown dialogs are in click order: the own post's first, then the other
        // post's. Each must carry its own post's first comment.
        Dialog first = dialogs.get(dialogs.size() - 2);
        assertEquals("Keep it up", comment(first).getComment());
        assertEquals("Well done John!", comment(dialogs.get(dialogs.size() - 1)).getComment());
        // The earlier dialog must still close after the later one has opened.
        first.findViewById(R.id.positive_button).performClick();
        assertFalse(first.isShowing());
    }

    private static Component comment(Dialog dialog) {
        // Returns the first Component item behind the dialog's list.
        return (Component) ((ListView) dialog.findViewById(R.id.component_list)).getAdapter().getItem(0);
    }

    @Test
    public void deleteRemovesOnlyOwnPost() throws Exception {
        Activity profile = login("jane@example.com", "jane123");
        ListView list = posts(profile, 2);
        // Delete on another user's post still offers the choice dialog, but picking item 0 is
        // refused by toast.
        row(list, 1).findViewById(R.id.idDeleteChat).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("You can only delete your own posts");

        row(list, 0).findViewById(R.id.idDeleteChat).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("Post deleted");
        // Reopening the feed expects one post left, and it must be the other user's.
        assertEquals("John", text(row(posts(profile, 1), 0), R.id.tvFnameChat));
    }
}
