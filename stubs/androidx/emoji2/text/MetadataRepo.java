// Stand-in for emoji2's MetadataRepo.Node: a trie over code points.
package androidx.emoji2.text;

import java.util.HashMap;

public final class MetadataRepo {
    private MetadataRepo() {
    }

    public static class Node {
        public final HashMap<Integer, Node> children;
        /** The entry whose code points end at this node, if any. */
        public EmojiMetadata data;

        public Node(int capacity) {
            children = new HashMap<>(capacity);
        }

        /** Puts the entry under its code points start..end (inclusive). */
        public void put(EmojiMetadata entry, int start, int end) {
            Node child = children.computeIfAbsent(entry.codepointAt(start), k -> new Node(1));
            if (end > start) {
                child.put(entry, start + 1, end);
            } else {
                child.data = entry;
            }
        }
    }
}
