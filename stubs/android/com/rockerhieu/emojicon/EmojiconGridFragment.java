// Stand-in for the emojicon library (not served): only the click listener the activity implements;
// EmojiconsFragment shows the emoji itself.
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
