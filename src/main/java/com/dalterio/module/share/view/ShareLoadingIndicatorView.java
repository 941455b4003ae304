/*
 * A ProgressBar built from XML attributes; showIndicator only sets it visible.
 */
package com.dalterio.module.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 分享加载中指示器
 */
public class ShareLoadingIndicatorView extends ProgressBar {

    public ShareLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showIndicator() {
        setVisibility(VISIBLE);
    }
}
