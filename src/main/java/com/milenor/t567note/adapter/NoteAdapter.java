/*
 * Shows a list of notes as rows of a RecyclerView and sends row taps back to its owner. The owner
 * replaces the whole list with setNotes, and onBindViewHolder then fills each recycled row from
 * the note at its position. A tap on the row goes to NoteListener.onNoteClick, and a tap on its
 * more button goes to onMoreClick with that button's view. The adapter keeps its own list, so
 * changes to the caller's list only appear after the next setNotes.
 */
package com.milenor.t567note.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milenor.t567note.R;
import com.milenor.t567note.model.Note;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

    /**
     * Callbacks for taps on a row; each gets the note that the row showed when it was last bound.
     */
    public interface NoteListener {
        void onNoteClick(Note note);

        /**
         * The anchor is the clicked more button, so a popup can be placed next to it.
         */
        void onMoreClick(Note note, View anchor);
    }

    private final Context context;
    private final NoteListener listener;
    /**
     * Filled only by setNotes, which copies the elements, so the caller can go on changing its own
     * list without touching the rows.
     */
    private final List<Note> notes = new ArrayList<>();
    /**
     * One formatter reused for every row: abbreviated month, day without padding, year, then a
     * 12-hour time with AM/PM, in the device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault());

    public NoteAdapter(Context context, NoteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces every row at once; notifyDataSetChanged redraws all rows without per-item
     * animations.
     */
    public void setNotes(List<Note> newNotes) {
        notes.clear();
        notes.addAll(newNotes);
        notifyDataSetChanged();
    }

    /**
     * The position must be from 0 to getItemCount() - 1, or List.get throws
     * IndexOutOfBoundsException.
     */
    public Note getNoteAt(int position) {
        return notes.get(position);
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach false gives the row the parent's layout params and leaves
        // attaching the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_note, parent, false);
        return new NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {
        Note note = notes.get(position);

        holder.txtTitle.setText(note.getTitle());
        holder.txtContent.setText(note.getContent());
        // A note with no update time gets an empty date; the text must still be set because a
        // recycled holder would otherwise keep the previous row's date.
        holder.txtDate.setText(note.getUpdatedAt() == null ? "" : dateFormat.format(note.getUpdatedAt().toDate()));
        // GONE rather than INVISIBLE, so an unpinned row leaves no gap. Both branches are set
        // because holders are reused.
        holder.imgPinned.setVisibility(note.isPinned() ? View.VISIBLE : View.GONE);

        // Listeners are set again on every bind so that they capture the note this holder now
        // shows, not one from an earlier binding.
        holder.itemView.setOnClickListener(v -> listener.onNoteClick(note));
        holder.btnMore.setOnClickListener(v -> listener.onMoreClick(note, v));
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Looks up the row's child views once per inflated row instead of on every bind.
     */
    static class NoteViewHolder extends RecyclerView.ViewHolder {

        final TextView txtTitle;
        final TextView txtContent;
        final TextView txtDate;
        final ImageView imgPinned;
        final View btnMore;

        NoteViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtContent = itemView.findViewById(R.id.txtContent);
            txtDate = itemView.findViewById(R.id.txtDate);
            imgPinned = itemView.findViewById(R.id.imgPinned);
            btnMore = itemView.findViewById(R.id.btnMore);
        }
    }
}
