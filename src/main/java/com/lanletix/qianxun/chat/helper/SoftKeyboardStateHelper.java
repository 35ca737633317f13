package com.lanletix.qianxun.chat.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, by comparing the root view's height with the
 * part of the window still visible after each layout.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View mRootView;
    private final List<SoftKeyboardStateListener> mListeners = new ArrayList<>();
    private final Rect mVisibleFrame = new Rect();
    private boolean mOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        mRootView = activityRootView;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        mRootView.getWindowVisibleDisplayFrame(mVisibleFrame);
        int rootHeight = mRootView.getRootView().getHeight();
        int hidden = rootHeight - mVisibleFrame.bottom;
        // Status and navigation bars hide far less than a quarter of the screen; a keyboard more.
        boolean opened = hidden > rootHeight / 4;
        if (opened == mOpened) {
            return;
        }
        mOpened = opened;
        for (SoftKeyboardStateListener listener : new ArrayList<>(mListeners)) {
            if (opened) {
                listener.onSoftKeyboardOpened(hidden);
            } else {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
