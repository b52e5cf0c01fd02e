// Stand-in for emoji2's EmojiMetadata: entry i of a metadata list held by a Holder.
package androidx.emoji2.text;

import app.support.Holder;
import fonts.MetadataTable;

public class EmojiMetadata {
    private final MetadataTable item;

    public EmojiMetadata(Holder holder, int index) {
        MetadataTable list = (MetadataTable) holder.primary;
        int field = list.position + list.offset(6);
        int vector = field + list.buffer.getInt(field) + 4 + index * 4;
        item = new MetadataTable(list.buffer, vector + list.buffer.getInt(vector));
    }

    /** The entry's table: slot 4 is its id, slot 16 its code points. */
    public MetadataTable getMetadataItem() {
        return item;
    }

    /** The code point at index i of the entry. */
    public int codepointAt(int i) {
        int field = item.position + item.offset(16);
        int vector = field + item.buffer.getInt(field);
        return item.buffer.getInt(vector + 4 + i * 4);
    }
}
