/*
 * Holds a message's layout string and objects, and decodes an int flags value from the leading
 * chars of info.
 */
package unnamed;

public final class RawMessageInfo {
    public final eq1 messageType;
    public final int flags;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(eq1 messageType, String info, Object[] objects) {
        this.messageType = messageType;
        this.info = info;
        this.objects = objects;
        // The flags are packed 13 bits per char in the leading characters of info.
        char first = info.charAt(0);
        // A first char below 55296 is the whole value; for example 'A' gives flags 65.
        if (first < 55296) {
            this.flags = first;
            return;
        }
        int value = first & 8191;
        int shift = 13;
        int index = 1;
        while (true) {
            int next = index + 1;
            char current = info.charAt(index);
            if (current >= 55296) {
                value |= (current & 8191) << shift;
                shift += 13;
                index = next;
            } else {
                // Each earlier char added its low 13 bits, and the first char below 55296 ends the
                // value, shifted in whole. Example: 55297 then 3 gives 6145 | (3 << 13) = 30721.
                this.flags = value | (current << shift);
                return;
            }
        }
    }
}
