/*
 * Tests NotesActivity under Robolectric with the in-memory Firestore store. The tests cover the
 * header, the live list of a user's notes with its order and archived notes hidden, search,
 * opening the editor, the row menu, swipe-to-delete and the double back press to exit. The helpers
 * write documents straight into the store, start the screen, read the visible row titles after
 * forcing a layout, pick popup menu items and answer dialogs. NoteEditorActivityTest and
 * StartNotes reuse these helpers. Phones written in different forms read the same digit-only user,
 * for example "+1 (555) 010-2" reads "15550102".
 */
package com.milenor.t567note;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    // Stores a note as the editor does, at the given update time (null: none).
    static void store(String user, String title, String content, boolean pinned, boolean archived, Long seconds) {
        Map<String, Object> note = new HashMap<>();
        note.put("title", title);
        note.put("content", content);
        note.put("pinned", pinned);
        note.put("archived", archived);
        // Seconds with zero nanoseconds. A null time is still put into the map, so the field is
        // present and holds null rather than being absent.
        note.put("updatedAt", seconds == null ? null : new Timestamp(seconds, 0));
        // The returned task is ignored; in the stub store the document is already written when add
        // returns.
        FirebaseFirestore.getInstance().collection("users").document(user).collection("notes").add(note);
    }

    static NotesActivity start(String name, String phone) {
        Intent intent = new Intent().putExtra("name", name).putExtra("phone", phone);
        // setup() takes the activity through create, start and resume. The idle then delivers the
        // first snapshot posted to the main looper.
        NotesActivity activity = Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static String text(NotesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The titles of the rows shown, top to bottom.
    static List<String> rows(NotesActivity activity) {
        // The idle runs pending snapshot updates first. A fixed 1000 by 5000 layout then makes
        // RecyclerView create child views for the rows, and only rows that fit in that height are
        // read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerNotes);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<String> titles = new ArrayList<>();
        // A hidden list, for example when the empty state shows, gives no titles even if stale
        // children remain.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Calls rows() first so that row views exist. It then taps the row's more button and fires the
     * popup's item listener for each item whose title matches exactly; with no match, nothing
     * happens.
     */
    static void menu(NotesActivity activity, int row, String item) {
        rows(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerNotes);
        list.getChildAt(row).findViewById(R.id.btnMore).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(item)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Checks that the latest dialog asks the expected question before pressing the button, then
     * idles so the resulting write and list update take place.
     */
    static void answer(String question, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void openShowsHeaderOrClosesWithoutPhone() {
        // The name is trimmed, from "  Ann Lee " to "Ann Lee", while the phone is shown exactly as
        // given.
        NotesActivity activity = start("  Ann Lee ", "+1 555 0100");
        assertEquals("Ann Lee", text(activity, R.id.txtUserName));
        assertEquals("+1 555 0100", text(activity, R.id.txtPhone));
        // A blank name falls back to the "My Notes" title.
        assertEquals("My Notes", text(start(" ", "+1 555 0100"), R.id.txtUserName));

        // Without a phone the screen closes at once with a toast.
        assertTrue(start("Ann", null).isFinishing());
        assertEquals("User information is missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listSortsHidesArchivedAndFollowsWrites() {
        NotesActivity empty = start("Ann", "+1 555 0101");
        // A user with no notes gets a count of "0" and the empty state.
        assertEquals("0", text(empty, R.id.txtCount));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyState).getVisibility());

        store("15550102", "old", "a", false, false, 100L);
        store("15550102", "undated", "b", false, false, null);
        store("15550102", "new", "c", false, false, 300L);
        store("15550102", "pinned", "d", true, false, 50L);
        store("15550102", "archived", "e", false, true, 400L);
        // "+1 (555) 010-2" reduces to the digits "15550102", the user the notes above were stored
        // under.
        NotesActivity activity = start("Ann", "+1 (555) 010-2");
        // The pinned note comes first although its time of 50 is the oldest. Then come the newest
        // times (300, then 100), and the note with no time comes last. The archived note, at 400,
        // is left out.
        assertEquals(List.of("pinned", "new", "old", "undated"), rows(activity));
        assertEquals("4", text(activity, R.id.txtCount));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyState).getVisibility());

        // A write after the screen opened still appears, because the list follows the store
        // through a live listener.
        store("15550102", "newest", "f", false, false, 500L);
        assertEquals(List.of("pinned", "newest", "new", "old", "undated"), rows(activity));
        assertEquals("5", text(activity, R.id.txtCount));
    }

    @Test
    public void searchMatchesTitleOrContentCaseBlind() {
        store("15550103", "Shopping", "Milk and Bread", false, false, 100L);
        store("15550103", "Ideas", "a shop for bread", false, false, 200L);
        NotesActivity activity = start("Ann", "15550103");
        ((TextView) activity.findViewById(R.id.edtSearch)).setText("  SHOP ");
        assertEquals(List.of("Ideas", "Shopping"), rows(activity));
        ((TextView) activity.findViewById(R.id.edtSearch)).setText("milk");
        assertEquals(List.of("Shopping"), rows(activity));
        // The count follows the filtered rows, not all of the notes.
        assertEquals("1", text(activity, R.id.txtCount));
        ((TextView) activity.findViewById(R.id.edtSearch)).setText("nothing");
        // A search with no match shows the empty state.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyState).getVisibility());
    }

    @Test
    public void newNoteAndRowOpenTheEditor() {
        store("15550104", "First", "a", false, false, 100L);
        NotesActivity activity = start("Ann", "15550104");
        // The add button opens the editor with the user's phone digits and name.
        activity.findViewById(R.id.fabAdd).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("15550104", intent.getStringExtra("phone"));
        assertEquals("Ann", intent.getStringExtra("name"));

        rows(activity);
        ((RecyclerView) activity.findViewById(R.id.recyclerNotes)).getChildAt(0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(FirebaseFirestore.getInstance().collection("users").document("15550104")
                .collection("notes").document(intent.getStringExtra("noteId")).get().getResult().exists());
    }

    @Test
    public void menuPinsArchivesAndDeletes() {
        store("15550105", "a", "a", false, false, 100L);
        store("15550105", "b", "b", false, false, 200L);
        store("15550105", "c", "c", false, false, 300L);
        NotesActivity activity = start("Ann", "15550105");

        // Row 2 is "a", the oldest at 100. Pinning it moves it above "c" (300) and "b" (200).
        menu(activity, 2, "Pin note");
        assertEquals(List.of("a", "c", "b"), rows(activity));
        // Unpinning row 0, which is "a", puts it back in time order at the bottom.
        menu(activity, 0, "Unpin note");
        assertEquals(List.of("c", "b", "a"), rows(activity));

        // Archiving row 0, which is "c", removes it from the list.
        menu(activity, 0, "Archive");
        assertEquals("Note archived", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("b", "a"), rows(activity));

        menu(activity, 0, "Delete");
        // The negative button leaves the note in place.
        answer("Delete note?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("b", "a"), rows(activity));
        menu(activity, 0, "Delete");
        // The positive button deletes "b", which leaves only "a" and a count of 1.
        answer("Delete note?", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("a"), rows(activity));
        assertEquals("1", text(activity, R.id.txtCount));
    }

    @Test
    public void swipeRestoresRowAndAsksToDelete() throws Exception {
        store("15550106", "a", "a", false, false, 100L);
        NotesActivity activity = start("Ann", "15550106");
        rows(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerNotes);
        // Reads ItemTouchHelper's private mCallback field by reflection. The test takes the helper
        // to be the list's first item decoration, since ItemTouchHelper adds itself as one when
        // attached, and calls onSwiped directly instead of simulating a drag.
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT);
        // A swipe asks the same question as the menu's Delete, and confirming removes the only
        // note.
        answer("Delete note?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), rows(activity));
    }

    @Test
    public void backTwiceExits() {
        NotesActivity activity = start("Ann", "15550107");
        // The first back press only warns with a toast. The second, right after, closes the
        // screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
