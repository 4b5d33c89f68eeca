/*
 * Holds one note as plain fields with getter and setter pairs and a public no-argument
 * constructor. This is the shape that DocumentSnapshot.toObject fills by matching each setter to a
 * stored field of the same name. Fields that a document lacks keep Java defaults: null text and
 * time, and false flags.
 */
package com.milenor.t567note.model;

import com.google.firebase.Timestamp;

public class Note {

    /**
     * The documents the tests store carry no id field, so this stays null unless setId is called.
     */
    private String id;
    private String title;
    private String content;
    private boolean pinned;
    private boolean archived;
    /**
     * Null when a note has none; NoteAdapter then shows an empty date.
     */
    private Timestamp updatedAt;

    public Note() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public Timestamp getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Timestamp updatedAt) {
        this.updatedAt = updatedAt;
    }
}
