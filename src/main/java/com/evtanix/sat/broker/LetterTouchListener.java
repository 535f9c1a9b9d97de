/*
 * Lets a finger on the quick-index bar scroll the broker list to the touched letter. The letter is
 * shown in a hint while touching, and the bar is tinted for the length of the gesture.
 */
package com.evtanix.sat.broker;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class LetterTouchListener implements View.OnTouchListener {

    final BrokerListFragment fragment;

    LetterTouchListener(BrokerListFragment f) {
        this.fragment = f;
    }

    // 根据触摸位置定位到对应字母的列表项
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Example: with letterHeight 20, a touch at y 45 gives index 2, the third available
        // letter; an index outside the array is ignored.
        int wantIndex = (int) (event.getY() / fragment.letterHeight);
        // 判断标识防止越界
        if (wantIndex >= 0 && wantIndex < fragment.availableLetters.length) {
            String key = fragment.availableLetters[wantIndex];
            if (fragment.letterIndex.containsKey(key)) {
                int position = ((Integer) fragment.letterIndex.get(key)).intValue();
                if (fragment.listView.getHeaderViewsCount() > 0) {
                    // Header rows come before adapter items, so the adapter position from
                    // letterIndex is shifted by their count.
                    fragment.listView.setSelectionFromTop(position + fragment.listView.getHeaderViewsCount(), 0);
                } else {
                    fragment.listView.setSelectionFromTop(position, 0);
                }
                fragment.letterHint.setVisibility(View.VISIBLE);
                fragment.letterHint.setText(fragment.availableLetters[wantIndex]);
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                fragment.letterBar.setBackgroundColor(Color.parseColor("#00ffffff"));
                fragment.letterHint.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_DOWN :
                fragment.letterBar.setBackgroundColor(Color.parseColor("#606060"));
                break;
            default:
                break;
        }

        // Returning true for every event keeps the move and up events coming to this listener.
        return true;

    }
}
