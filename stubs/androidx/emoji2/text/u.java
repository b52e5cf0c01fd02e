// Stand-in for emoji2's MetadataRepo.Node: a trie over code points.
package androidx.emoji2.text;

import java.util.HashMap;

public class u {
    public final HashMap<Integer, u> children;
    /** The entry whose code points end at this node, if any. */
    public x_2 data;

    public u(int capacity) {
        children = new HashMap<>(capacity);
    }

    /** Puts the entry under its code points start..end (inclusive). */
    public void a(x_2 entry, int start, int end) {
        u child = children.computeIfAbsent(entry.codepointAt(start), k -> new u(1));
        if (end > start) {
            child.a(entry, start + 1, end);
        } else {
            child.data = entry;
        }
    }
}
