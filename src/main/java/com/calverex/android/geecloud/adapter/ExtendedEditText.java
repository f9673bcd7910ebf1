/*
 * Records every watcher added or removed in its own list alongside the TextView's.
 * clearTextChangedListeners can then detach each one through the superclass and empty the list.
 */
package com.calverex.android.geecloud.adapter;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * EditText that remembers the watchers added to it, so they can all be dropped at once with
 * clearTextChangedListeners.
 */
public class ExtendedEditText extends EditText {

    /**
     * Created on the first add; it stays null if no watcher was ever added, which the other
     * methods check.
     */
    private ArrayList<TextWatcher> mListeners;

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<TextWatcher>();
        }
        // The same watcher added twice is stored twice, and each remove drops one entry.
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            mListeners.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        if (mListeners != null) {
            for (TextWatcher watcher : mListeners) {
                // Calls the superclass directly, because this class's override would also remove
                // from mListeners during the loop and throw ConcurrentModificationException.
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
        }
    }
}
