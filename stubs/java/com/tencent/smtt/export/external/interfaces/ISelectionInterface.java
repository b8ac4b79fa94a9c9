/*
 * Stand-in for Tencent X5's ISelectionInterface (text selection callbacks of the X5 core); the X5
 * engine can't be had here. Nothing calls it: the stand-in WebView has no X5 extension.
 */
package com.tencent.smtt.export.external.interfaces;

import android.graphics.Rect;

public interface ISelectionInterface {
    void onSelectionDone(Rect rect, boolean b);

    void onSelectionBegin(Rect rect, Rect rect1, int i, int i1, short s);

    String getText();

    void setText(String s, boolean b);

    void updateHelperWidget(Rect rect, Rect rect1);

    void onSelectionChange(Rect rect, Rect rect1, int i, int i1, short s);

    void onSelectionBeginFailed(int i, int i1);

    void hideSelectionView();

    void onSelectCancel();

    void onRetrieveFingerSearchContextResponse(String s, String s1, int i);
}
