/*
 * Checked exception built either from a message or from a wrapped ActivityNotFoundException or
 * IOException, which is kept as its cause.
 */
package app.error2;

import android.content.ActivityNotFoundException;

import java.io.IOException;

public class CommException extends Exception{
    public CommException(String str) {
        super(str);
    }

    public CommException(ActivityNotFoundException e) {
        super(e);
    }

    public CommException(IOException e) {
        super(e);
    }
}
