package app.work;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.Headers;

/**
 * Four slots whose meaning depends on kind. Kind 6 is an HTTP request builder: first the URL,
 * second the method, third the headers. As an action mode callback wrapper, first is the framework
 * callback, second the Context, third the wrapped modes and fourth the wrapped menus.
 */
public final class MultiHolder {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public MultiHolder(int kind) {
        if (kind == 6) {
            second = "GET";
            third = new Headers.Builder();
        }
    }

    /** The framework ActionMode over mode, made once and then reused. */
    public h.e_2 wrap(h.a_2 mode) {
        ArrayList<h.e_2> wrapped = (ArrayList<h.e_2>) third;
        for (h.e_2 existing : wrapped) {
            if (existing.b == mode) {
                return existing;
            }
        }
        h.e_2 created = new h.e_2((Context) second, mode);
        wrapped.add(created);
        return created;
    }
}
