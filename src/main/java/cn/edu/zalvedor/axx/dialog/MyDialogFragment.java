package cn.edu.zalvedor.axx.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs (MyProgressDialog, FingerConfirmDialog, the IM ConfirmDialog): a
 * support DialogFragment whose subclasses build their Dialog in onCreateDialog and are shown with
 * show(FragmentManager, tag).
 */
public class MyDialogFragment extends DialogFragment {
}
