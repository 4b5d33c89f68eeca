/*
 * Drives NoteEditorActivity through its views under Robolectric and checks what reaches the
 * in-memory Firestore store. The tests cover input checks, the stored fields of a new note,
 * loading and updating an existing note, closing for a missing note or a missing phone, and the
 * live character count. The helpers open the editor, type and press save, and read a user's notes
 * through a short-lived snapshot listener. After each step they drain the main looper, because
 * store callbacks are posted there. The list checks reuse NotesActivityTest's helpers.
 */
package com.milenor.t567note;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.milenor.t567note.model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorActivityTest {

    /**
     * A null noteId opens the editor for a new note. The idle runs the load callbacks posted to
     * the main looper before the caller asserts.
     */
    static NoteEditorActivity open(String phone, String noteId) {
        Intent intent = new Intent().putExtra("phone", phone).putExtra("name", "Ann").putExtra("noteId", noteId);
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return editor;
    }

    /**
     * Collects one snapshot of the user's notes. The listener is removed only after the idle has
     * delivered that snapshot, so later writes cannot keep adding to docs.
     */
    static List<DocumentSnapshot> stored(String user) {
        List<DocumentSnapshot> docs = new ArrayList<>();
        ListenerRegistration registration = FirebaseFirestore.getInstance().collection("users").document(user)
                .collection("notes").addSnapshotListener((snapshot, error) -> docs.addAll(snapshot.getDocuments()));
        shadowOf(getMainLooper()).idle();
        registration.remove();
        return docs;
    }

    /**
     * Saves through the real button. The idle lets the write and its completion run before the
     * caller checks toasts or stored documents.
     */
    static void save(NoteEditorActivity editor, String title, String content) {
        ((EditText) editor.findViewById(R.id.edtTitle)).setText(title);
        ((EditText) editor.findViewById(R.id.edtContent)).setText(content);
        editor.findViewById(R.id.btnSave).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void createNeedsTitleAndContentThenStoresAndLists() {
        // The phone "+1 555-0201" is later read under the user "15550201", so the editor keys the
        // user by the phone's digits alone.
        NoteEditorActivity editor = open("+1 555-0201", null);
        // A title of a single space counts as empty, so blank input is rejected after trimming.
        save(editor, " ", "text");
        assertEquals("Enter a title", ((EditText) editor.findViewById(R.id.edtTitle)).getError().toString());
        save(editor, "Trip", " ");
        assertEquals("Write something", ((EditText) editor.findViewById(R.id.edtContent)).getError().toString());
        // Neither rejected save wrote a document.
        assertEquals(0, stored("15550201").size());

        // The surrounding spaces of " Trip " are dropped, and the stored title is "Trip".
        save(editor, " Trip ", "Pack bags");
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        DocumentSnapshot note = stored("15550201").get(0);
        assertEquals("Trip", note.getString("title"));
        assertEquals("Pack bags", note.getString("content"));
        Note stored = note.toObject(Note.class);
        // A new note starts out neither pinned nor archived.
        assertTrue(!stored.isPinned() && !stored.isArchived());
        // Both times come from the single write that created the note, so they are equal.
        assertEquals(note.getTimestamp("createdAt"), note.getTimestamp("updatedAt"));
        // The list screen opened with the same phone sees the new note, which shows that both
        // screens derive the same user key.
        assertEquals(List.of("Trip"), NotesActivityTest.rows(NotesActivityTest.start("Ann", "+1 555-0201")));
    }

    @Test
    public void editLoadsAndUpdatesTheNote() {
        // The old update time lets the edit's save time compare as strictly later below.
        NotesActivityTest.store("15550202", "Old", "Hello", false, false, 1_700_000_000L);
        DocumentSnapshot before = stored("15550202").get(0);
        // The editor is given the plain digits and the id of the stored document.
        NoteEditorActivity editor = open("15550202", before.getId());
        assertEquals("Old", ((EditText) editor.findViewById(R.id.edtTitle)).getText().toString());
        assertEquals("Hello", ((EditText) editor.findViewById(R.id.edtContent)).getText().toString());
        // The expected meta text is the stored update time in a long weekday and month form, then
        // "  |  ", then the content length: "Hello" gives 5 characters.
        String time = new SimpleDateFormat("EEEE, MMMM d 'at' h:mm a", Locale.getDefault())
                .format(before.getTimestamp("updatedAt").toDate());
        assertEquals(time + "  |  5 characters", ((TextView) editor.findViewById(R.id.txtMeta)).getText().toString());

        save(editor, "New", "Hello again");
        assertEquals("Note updated", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        DocumentSnapshot after = stored("15550202").get(0);
        assertEquals("New", after.getString("title"));
        assertEquals("Hello again", after.getString("content"));
        // Saving an edit moves updatedAt past the stored value.
        assertTrue(after.getTimestamp("updatedAt").compareTo(before.getTimestamp("updatedAt")) > 0);
    }

    @Test
    public void editOfAMissingNoteCloses() {
        // The id "gone" has no document, so the editor closes itself with a toast.
        assertTrue(open("15550203", "gone").isFinishing());
        assertEquals("Note no longer exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void metaCountsCharactersWhileTyping() {
        NoteEditorActivity editor = open("15550204", null);
        ((EditText) editor.findViewById(R.id.edtContent)).setText("abc");
        // Typing updates the count at once. A new note has no time, so the meta text is only the
        // count: "abc" gives "3 characters".
        assertEquals("3 characters", ((TextView) editor.findViewById(R.id.txtMeta)).getText().toString());
    }

    @Test
    public void backClosesAndNoPhoneCloses() {
        NoteEditorActivity editor = open("15550205", null);
        editor.findViewById(R.id.btnBack).performClick();
        assertTrue(editor.isFinishing());

        // A null phone makes the editor finish during setup.
        assertTrue(open(null, null).isFinishing());
        assertEquals("User information is missing", ShadowToast.getTextOfLatestToast());
    }
}
