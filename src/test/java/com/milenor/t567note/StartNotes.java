/*
 * Opens NotesActivity once with the name and phone system properties, which are null when not
 * given. It then prints either the toast of a screen that closed at once or the header's name,
 * phone and note count.
 */
package com.milenor.t567note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The start, kept out of the test run: does the full app's sign-in part, handing the -Dname and -Dphone
// given on the command line to NotesActivity, and prints what the screen then shows.
@RunWith(RobolectricTestRunner.class)
public class StartNotes {

    @Test
    public void start() {
        NotesActivity screen = NotesActivityTest.start(System.getProperty("name"), System.getProperty("phone"));
        // A null phone finishes the screen during setup, as NotesActivityTest checks, so only the
        // toast remains to print.
        if (screen.isFinishing()) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println("Name:  " + NotesActivityTest.text(screen, R.id.txtUserName));
        System.out.println("Phone: " + NotesActivityTest.text(screen, R.id.txtPhone));
        System.out.println("Notes: " + NotesActivityTest.text(screen, R.id.txtCount));
    }
}
