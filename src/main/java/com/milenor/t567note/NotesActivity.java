/*
 * Lists the notes of the user identified by the "phone" extra, using a live Firestore listener on
 * that user's "notes" subcollection. Every snapshot rebuilds allNotes, sorts it with pinned notes
 * first, and then filters it by the search text into the adapter. Archived notes are always left
 * out of what is shown. Pin, archive and delete send single-document writes and do not edit the
 * local list; the next snapshot brings the change into view. Tapping a note or the add button
 * opens NoteEditorActivity with the same phone extra. onDestroy removes the listener.
 */
package com.milenor.t567note;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milenor.t567note.adapter.NoteAdapter;
import com.milenor.t567note.model.Note;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotesActivity extends AppCompatActivity implements NoteAdapter.NoteListener {

    private TextView txtUserName;
    private TextView txtPhone;
    private TextView txtCount;

    private EditText edtSearch;

    private RecyclerView recyclerNotes;

    private View emptyState;
    private ProgressBar progressBar;

    private NoteAdapter adapter;
    /**
     * Holds every note from the latest snapshot, including archived ones; filterNotes always
     * builds the visible list from this copy.
     */
    private final List<Note> allNotes = new ArrayList<>();

    private FirebaseFirestore db;
    private ListenerRegistration notesListener;

    private String name;
    private String phone;
    private String userDocumentId;
    /**
     * Starts at 0, so the first back press is always far more than 2000 ms later and only shows
     * the hint.
     */
    private long backPressedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_notes);

        // With edge-to-edge enabled, this pads the root by the system bar insets so content does
        // not draw under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");

        // Checked before any view or Firestore setup; finishing early leaves notesListener null,
        // which onDestroy allows for.
        if (phone == null || phone.trim().isEmpty()) {
            Toast.makeText(this, "User information is missing", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Uses the same normalization as the editor, for example "+1 (23) 4-5" becomes "12345", so
        // both screens address the same user document.
        userDocumentId = normalizePhone(phone);

        // initializeViews must run first, because the later steps use the views and db that it
        // assigns.
        initializeViews();
        initializeRecyclerView();
        initializeSearch();
        initializeAddButton();
        initializeSwipeDelete();
        showUserInformation();
        listenForNotes();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                long currentTime = System.currentTimeMillis();

                // Two presses within 2000 ms close every activity in the task; a slower second
                // press only resets the window.
                if (currentTime - backPressedTime < 2000) {
                    finishAffinity();
                } else {
                    backPressedTime = currentTime;
                    Toast.makeText(getApplicationContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initializeViews() {
        txtUserName = findViewById(R.id.txtUserName);
        txtPhone = findViewById(R.id.txtPhone);
        txtCount = findViewById(R.id.txtCount);

        edtSearch = findViewById(R.id.edtSearch);

        recyclerNotes = findViewById(R.id.recyclerNotes);

        emptyState = findViewById(R.id.emptyState);
        progressBar = findViewById(R.id.progressBar);

        db = FirebaseFirestore.getInstance();
    }

    private void showUserInformation() {
        if (name != null && !name.trim().isEmpty()) {
            txtUserName.setText(name.trim());
        } else {
            txtUserName.setText("My Notes");
        }

        txtPhone.setText(phone);
    }

    private void initializeRecyclerView() {
        // The activity is passed as the NoteListener, so row taps and more-button taps come back
        // to onNoteClick and onMoreClick.
        adapter = new NoteAdapter(this, this);

        recyclerNotes.setLayoutManager(new LinearLayoutManager(this));
        recyclerNotes.setHasFixedSize(true);
        recyclerNotes.setAdapter(adapter);
    }

    private void initializeSearch() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the in-memory allNotes again; the search sends no
                // Firestore query.
                filterNotes(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initializeAddButton() {
        ExtendedFloatingActionButton fab = findViewById(R.id.fabAdd);

        // No noteId extra is sent, so the editor treats this as a new note.
        fab.setOnClickListener(v -> {
            Intent intent = new Intent(this, NoteEditorActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("name", name);
            startActivity(intent);
        });
    }

    private void listenForNotes() {
        progressBar.setVisibility(ProgressBar.VISIBLE);

        // Because the listener is live, notes created or changed in the editor appear here when
        // this activity is visible again, without a manual reload.
        notesListener = db.collection("users")
                .document(userDocumentId)
                .collection("notes")
                .orderBy("updatedAt", Query.Direction.DESCENDING)
                .addSnapshotListener((snapshot, error) -> {

                    // Hidden on the first callback whether it brings data or an error, so a failed
                    // load does not leave the spinner showing.
                    progressBar.setVisibility(ProgressBar.GONE);

                    if (error != null) {
                        Toast.makeText(this, "Unable to load notes", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (snapshot == null) {
                        return;
                    }

                    // The list is cleared and rebuilt from the full snapshot, so deleted documents
                    // disappear and changed ones are replaced.
                    allNotes.clear();

                    for (DocumentSnapshot doc : snapshot.getDocuments()) {
                        Note note = doc.toObject(Note.class);

                        if (note == null) {
                            continue;
                        }

                        // The document id is stored on the note because pin, archive, delete and
                        // the editor all address the note by it.
                        note.setId(doc.getId());
                        allNotes.add(note);
                    }

                    // Firestore's ordering is by updatedAt only, so this re-sort on the device is
                    // needed to move pinned notes to the top.
                    sortNotes();
                    // The current search text is applied again, so a filter the user typed stays
                    // in place when new data arrives.
                    filterNotes(edtSearch.getText().toString());
                });
    }

    // Pinned notes first, then most recently updated; notes without a timestamp go last.
    private void sortNotes() {
        // Example: a pinned note from last week comes before an unpinned note from today; between
        // two unpinned notes, the later updatedAt comes first.
        allNotes.sort((a, b) -> {
            if (a.isPinned() && !b.isPinned()) {
                return -1;
            }

            if (!a.isPinned() && b.isPinned()) {
                return 1;
            }

            if (a.getUpdatedAt() == null && b.getUpdatedAt() == null) {
                return 0;
            }

            if (a.getUpdatedAt() == null) {
                return 1;
            }

            if (b.getUpdatedAt() == null) {
                return -1;
            }

            return b.getUpdatedAt().compareTo(a.getUpdatedAt());
        });
    }

    private void filterNotes(String keyword) {
        // The query is trimmed and lowercased, and title and content are lowercased too, so "
        // Milk " matches a note titled "Buy MILK".
        String query = keyword == null ? "" : keyword.trim().toLowerCase();

        List<Note> filteredNotes = new ArrayList<>();

        for (Note note : allNotes) {
            // Archived notes are skipped before the search check, so no search text can bring them
            // into the list.
            if (note.isArchived()) {
                continue;
            }

            if (query.isEmpty()) {
                filteredNotes.add(note);
                continue;
            }

            String title = note.getTitle() == null ? "" : note.getTitle().toLowerCase();
            String content = note.getContent() == null ? "" : note.getContent().toLowerCase();

            // A note matches when the query is a substring of its title or of its content; a
            // missing title or content counts as empty text.
            if (title.contains(query) || content.contains(query)) {
                filteredNotes.add(note);
            }
        }

        adapter.setNotes(filteredNotes);
        // The count shows the number of notes visible after filtering, not the total in allNotes.
        txtCount.setText(String.valueOf(filteredNotes.size()));

        if (filteredNotes.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            recyclerNotes.setVisibility(View.GONE);
        } else {
            emptyState.setVisibility(View.GONE);
            recyclerNotes.setVisibility(View.VISIBLE);
        }
    }

    // Strips formatting characters so the phone number can be used as the user's document id.
    private String normalizePhone(String phone) {
        return phone.trim()
                .replace("+", "")
                .replace(" ", "")
                .replace("-", "")
                .replace("(", "")
                .replace(")", "");
    }

    @Override
    public void onNoteClick(Note note) {
        Intent intent = new Intent(this, NoteEditorActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("name", name);
        intent.putExtra("noteId", note.getId());
        startActivity(intent);
    }

    @Override
    public void onMoreClick(Note note, View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);

        // The labels reflect the note's state when the menu is built, and the switch below matches
        // these exact strings, so any change to a label must be made in both places.
        popupMenu.getMenu().add(note.isPinned() ? "Unpin note" : "Pin note");
        popupMenu.getMenu().add(note.isArchived() ? "Unarchive" : "Archive");
        popupMenu.getMenu().add("Delete");

        popupMenu.setOnMenuItemClickListener(item -> {
            String title = Objects.requireNonNull(item.getTitle()).toString();

            switch (title) {
                case "Pin note":
                case "Unpin note":
                    togglePin(note);
                    break;

                case "Archive":
                case "Unarchive":
                    toggleArchive(note);
                    break;

                case "Delete":
                    confirmDelete(note);
                    break;
            }

            // Returning true marks the click as handled, including for a title that matches no
            // case.
            return true;
        });

        popupMenu.show();
    }

    private void togglePin(Note note) {
        db.collection("users")
                .document(userDocumentId)
                .collection("notes")
                .document(note.getId())
                .update("pinned", !note.isPinned())
                .addOnFailureListener(error -> {
                    Toast.makeText(this, "Unable to update note", Toast.LENGTH_SHORT).show();
                });
    }

    private void toggleArchive(Note note) {
        db.collection("users")
                .document(userDocumentId)
                .collection("notes")
                .document(note.getId())
                .update("archived", !note.isArchived())
                .addOnSuccessListener(unused -> {
                    // The listener builds new Note objects from each snapshot, so this captured
                    // note keeps its state from before the write; true here means the note was
                    // just restored.
                    Toast.makeText(
                            this,
                            note.isArchived() ? "Note restored" : "Note archived",
                            Toast.LENGTH_SHORT
                    ).show();
                })
                .addOnFailureListener(error -> {
                    Toast.makeText(this, "Unable to update note", Toast.LENGTH_SHORT).show();
                });
    }

    private void confirmDelete(Note note) {
        new AlertDialog.Builder(this)
                .setTitle("Delete note?")
                .setMessage("This note will be permanently deleted.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Delete", (dialog, which) -> deleteNote(note))
                .show();
    }

    private void deleteNote(Note note) {
        db.collection("users")
                .document(userDocumentId)
                .collection("notes")
                .document(note.getId())
                .delete()
                .addOnSuccessListener(unused -> {
                    Toast.makeText(this, "Note deleted", Toast.LENGTH_SHORT).show();
                })
                .addOnFailureListener(error -> {
                    Toast.makeText(this, "Unable to delete note", Toast.LENGTH_SHORT).show();
                });
    }

    private void initializeSwipeDelete() {
        // Swipes in either direction lead to the same delete confirmation; drag flags are 0, so
        // rows cannot be dragged.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                // Returning false means a drag never moves an item.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();

                // NO_POSITION is returned when the row is no longer bound to an adapter item, such
                // as during a pending layout change, so no note can be looked up.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                Note note = adapter.getNoteAt(position);

                // Restore the swiped row; deletion only happens after confirmation.
                adapter.notifyItemChanged(position);

                confirmDelete(note);
            }
        };

        new ItemTouchHelper(callback).attachToRecyclerView(recyclerNotes);
    }

    @Override
    protected void onDestroy() {
        if (notesListener != null) {
            // Removing the registration stops snapshot callbacks from reaching the views of a
            // destroyed activity.
            notesListener.remove();
        }

        super.onDestroy();
    }
}
