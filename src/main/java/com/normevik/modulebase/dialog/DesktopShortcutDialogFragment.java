/*
 * Fixed hint dialog on HintDataDialogFragment: title, content and a single got-it button are
 * filled from resources in onAttach.
 */
package com.normevik.modulebase.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.normevik.modulebase.R;

/**
 * 创建桌面快捷方式后的提示: 说明快捷方式已添加, 没有出现时需在系统设置中允许创建
 */
public class DesktopShortcutDialogFragment extends HintDataDialogFragment {

    public static DesktopShortcutDialogFragment newInstance() {
        return new DesktopShortcutDialogFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Texts are set in onAttach because getString needs the attached context.
        setTitle(context.getString(R.string.baseui_desktop_shortcut_title));
        setContent(context.getString(R.string.baseui_desktop_shortcut_content), false);
        setCancel(null, 0);
        setOk(context.getString(R.string.baseui_got_it), 0);
    }
}
