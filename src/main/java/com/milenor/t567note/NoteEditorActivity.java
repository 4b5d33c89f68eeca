/*
 * Shows an editor for one note of the user identified by the "phone" extra, and writes it to that
 * user's Firestore "notes" subcollection. If a "noteId" extra is present, onCreate loads that
 * document asynchronously into the fields; otherwise the screen starts empty. Save validates both
 * fields, then calls createNote for a new note or updateNote for an existing one. A blocking
 * dialog and the saving flag stay active until the write finishes. The activity finishes on
 * success; on failure the save button is enabled again. A text watcher on the content keeps the
 * character count and last-update line in txtMeta current.
 */
package com.milenor.t567note;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NoteEditorActivity extends AppCompatActivity {

    private EditText edtTitle;
    private EditText edtContent;
    private TextView txtMeta;

    private FirebaseFirestore db;

    private String phone;
    private String noteId;

    /**
     * Set once in onCreate from whether noteId is non-blank; it picks updateNote over createNote
     * and the progress dialog's wording.
     */
    private boolean editing = false;
    /**
     * True from the start of a write until it fails; saveNote ignores taps while it is set, so
     * double taps cannot send two writes.
     */
    private boolean saving = false;

    private AlertDialog progressDialog;
    /**
     * Filled only by loadNote, so a new note never shows a date; it is not refreshed by edits on
     * this screen.
     */
    private Timestamp noteTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_editor);

        db = FirebaseFirestore.getInstance();

        phone = getIntent().getStringExtra("phone");

        noteId = getIntent().getStringExtra("noteId");

        edtTitle = findViewById(R.id.edtTitle);
        edtContent = findViewById(R.id.edtContent);
        txtMeta = findViewById(R.id.txtMeta);

        // Checked before loadNote runs, because every Firestore path here is built from the phone
        // number and the return stops any load.
        if (phone == null || phone.trim().isEmpty()) {
            Toast.makeText(this, "User information is missing", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (noteId != null && !noteId.trim().isEmpty()) {
            editing = true;
            loadNote();
        }

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnSave).setOnClickListener(v -> saveNote());

        // Registered after loadNote has started, but the load completes later on the main thread,
        // so its setText calls also reach this watcher.
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateMeta();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private void updateMeta() {
        // The count uses the untrimmed text, so "Hi " shows "3 characters" even though save stores
        // the trimmed "Hi".
        String content = edtContent.getText() == null ? "" : edtContent.getText().toString();
        int characters = content.length();

        String lastUpdated = "";

        // With a timestamp the line reads like "Monday, March 4 at 9:05 AM  |  12 characters";
        // without one only "12 characters" is shown.
        if (noteTimestamp != null) {
            Date date = noteTimestamp.toDate();

            SimpleDateFormat sdf =
                    new SimpleDateFormat("EEEE, MMMM d 'at' h:mm a", Locale.getDefault());

            lastUpdated = sdf.format(date);
        }

        if (!lastUpdated.isEmpty()) {
            txtMeta.setText(lastUpdated + "  |  " + characters + " characters");
        } else {
            txtMeta.setText(characters + " characters");
        }
    }
    // Strips formatting characters so the phone number can be used as the user's document id.
    private String getUserDocumentId() {
        // For example "+1 (23) 4-5" becomes "12345"; this must produce the same id that
        // NotesActivity builds, or the editor reads and writes a different user document.
        return phone.trim()
                .replace("+", "")
                .replace(" ", "")
                .replace("-", "")
                .replace("(", "")
                .replace(")", "");
    }

    private void loadNote() {
        db.collection("users")
                .document(getUserDocumentId())
                .collection("notes")
                .document(noteId)
                .get()
                .addOnSuccessListener(document -> {
                    // A note deleted between the list tap and this load ends here and closes the
                    // editor instead of showing empty fields.
                    if (!document.exists()) {
                        Toast.makeText(this, "Note no longer exists", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }

                    String title = document.getString("title");
                    String content = document.getString("content");

                    edtTitle.setText(title == null ? "" : title);
                    edtContent.setText(content == null ? "" : content);
                    // Falls back to createdAt when updatedAt is absent, and stays null if neither
                    // field is present.
                    noteTimestamp = document.getTimestamp("updatedAt");

                    if (noteTimestamp == null) {
                        noteTimestamp = document.getTimestamp("createdAt");
                    }
                    // Needed because the setText calls above already ran updateMeta before
                    // noteTimestamp was assigned, so they showed the count without a date.
                    updateMeta();
                })
                .addOnFailureListener(error -> {
                    Toast.makeText(this, "Unable to load note", Toast.LENGTH_SHORT).show();
                });
    }

    private void showProgressDialog() {
        // Not cancelable, so the user cannot dismiss it and tap save again while the write is
        // pending; it is dismissed only by the write callbacks.
        progressDialog = new AlertDialog.Builder(this)
                .setMessage(editing ? "Updating note..." : "Saving note...")
                .setCancelable(false)
                .create();

        progressDialog.show();
    }

    private void hideProgressDialog() {
        // The null check covers a hide with no earlier show; the isShowing check avoids dismissing
        // a dialog that is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void saveNote() {
        if (saving) {
            return;
        }

        // Both values are trimmed before the checks, so a title of only spaces counts as empty and
        // trimmed text is what gets stored.
        String title = edtTitle.getText() == null ? "" : edtTitle.getText().toString().trim();
        String content = edtContent.getText() == null ? "" : edtContent.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            edtTitle.setError("Enter a title");
            edtTitle.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(content)) {
            edtContent.setError("Write something");
            edtContent.requestFocus();
            return;
        }

        // The flag and the disabled button are set before the async write starts and are reset
        // only in the failure listeners.
        saving = true;
        findViewById(R.id.btnSave).setEnabled(false);
        showProgressDialog();

        String userDocId = getUserDocumentId();

        if (!editing) {
            createNote(userDocId, title, content);
        } else {
            updateNote(userDocId, title, content);
        }
    }

    private void createNote(String userDocId, String title, String content) {
        Map<String, Object> noteData = new HashMap<>();

        noteData.put("title", title);
        noteData.put("content", content);
        // New notes start unpinned and unarchived, which are the fields the list screen sorts and
        // filters on.
        noteData.put("pinned", false);
        noteData.put("archived", false);
        // Both timestamps come from the server clock, so a new note sorts by server time rather
        // than device time.
        noteData.put("createdAt", FieldValue.serverTimestamp());
        noteData.put("updatedAt", FieldValue.serverTimestamp());

        db.collection("users")
                .document(userDocId)
                .collection("notes")
                .add(noteData)
                .addOnSuccessListener(documentReference -> {
                    hideProgressDialog();
                    Toast.makeText(this, "Note saved", Toast.LENGTH_SHORT).show();
                    // saving is not reset on success because the activity is closing.
                    finish();
                })
                .addOnFailureListener(error -> {
                    hideProgressDialog();
                    saving = false;
                    findViewById(R.id.btnSave).setEnabled(true);

                    Toast.makeText(this, "Failed to save note", Toast.LENGTH_LONG).show();
                });
    }

    private void updateNote(String userDocId, String title, String content) {
        Map<String, Object> noteData = new HashMap<>();

        noteData.put("title", title);
        noteData.put("content", content);
        // Only title, content and updatedAt are written; pinned, archived and createdAt keep their
        // stored values.
        noteData.put("updatedAt", FieldValue.serverTimestamp());

        db.collection("users")
                .document(userDocId)
                .collection("notes")
                .document(noteId)
                .update(noteData)
                .addOnSuccessListener(unused -> {
                    hideProgressDialog();
                    Toast.makeText(this, "Note updated", Toast.LENGTH_SHORT).show();
                    finish();
                })
                .addOnFailureListener(error -> {
                    hideProgressDialog();
                    saving = false;
                    findViewById(R.id.btnSave).setEnabled(true);

                    Toast.makeText(this, "Failed to update note", Toast.LENGTH_LONG).show();
                });
    }
}
