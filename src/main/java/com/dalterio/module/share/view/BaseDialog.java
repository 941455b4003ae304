/*
 * Base for the share dialogs. The constructor applies the named style and the outside-touch rule;
 * onCreate asks the subclass for its view, then lets it set that view up.
 */
package com.dalterio.module.share.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalterio.module.share.util.ResourceUtils;

/**
 * 弹窗基类，使用样式 rsdk_plugin_share_dialog
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    /**
     * @param cancelOnTouchOutside 点击弹窗外部是否取消；返回键始终可以取消
     */
    public BaseDialog(Context context, boolean cancelOnTouchOutside) {
        // The style id is looked up by name at runtime rather than through a compiled R field.
        super(context, ResourceUtils.getStyleId(context, "rsdk_plugin_share_dialog"));
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * 创建弹窗内容
     */
    public abstract View createView();

    /**
     * 内容创建后进行初始化
     */
    public abstract void prepare();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepare runs only after setContentView, so subclasses can find their child views there.
        setContentView(createView());
        prepare();
    }
}
