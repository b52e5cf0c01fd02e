package app.work;

import android.content.Context;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportActionModeWrapper;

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
    public SupportActionModeWrapper wrap(ActionMode mode) {
        ArrayList<SupportActionModeWrapper> wrapped = (ArrayList<SupportActionModeWrapper>) third;
        for (SupportActionModeWrapper existing : wrapped) {
            if (existing.mWrappedObject == mode) {
                return existing;
            }
        }
        SupportActionModeWrapper created = new SupportActionModeWrapper((Context) second, mode);
        wrapped.add(created);
        return created;
    }
}
