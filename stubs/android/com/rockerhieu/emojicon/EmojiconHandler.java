// Stand-in for the emojicon library (not served): emoji stay plain text here, so there are no
// codes to replace with images.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Spannable;

public final class EmojiconHandler {
    public static void addEmojis(Context context, Spannable text, int emojiSize) {
    }
}
