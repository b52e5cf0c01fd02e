// Stand-in for Play services' Task: complete once, with an exception on failure.
package com.google.android.gms.tasks;

public class Task {
    public boolean complete;
    public Exception exception;
}
