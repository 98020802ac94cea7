package cn.edu.zalvedor.axx.dialog;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * 应用对话框的基类：对话框窗口背景透明，只显示布局自身的背景
 */
public class MyDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
