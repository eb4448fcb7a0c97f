/*
 * Shows or hides the soft keyboard through the system InputMethodManager. The private constructor
 * throws, so the class is used only through its static methods.
 */
package com.dorravik.wemap_20151103.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法相关工具类
 */
public class KeybordUtils {

    private KeybordUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 打开键盘（点击输入框）
     *
     */
    public static void openKeyboard(View view, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        // 切换软键盘的开启与关闭状态
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭键盘（一般点击控件）
     */
    public static void closeKeyboard(View view,Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the window token of the given view, so any view in the same window
        // will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
