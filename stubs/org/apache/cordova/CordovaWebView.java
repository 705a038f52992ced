// Stand-in of Cordova Android's 3.x plugin API (no registry serves 3.x): the WebView that shows the game.
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

    public CordovaWebView(Context context) {
        super(context);
    }

    // A WebView with no engine behind it (as under Robolectric) never takes the size its parent
    // gives it; these two make it take that size, as a real one does.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }
}
