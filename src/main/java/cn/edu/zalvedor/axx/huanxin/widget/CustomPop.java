/*
 * Shows full-screen popups to delete, add or rename a contact group and passes the result to
 * listener interfaces the caller supplies. Each method inflates its layout, shows the popup at
 * once over parent, wires the buttons and returns the PopupWindow so the caller can also close it.
 * Add and rename share the pop_group_add layout and the same name check: not empty and at most 10
 * characters, with a toast otherwise. The popup stays open until a valid name is confirmed or
 * cancel is pressed.
 */
package cn.edu.zalvedor.axx.huanxin.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.util.ToastUtils;

import com.iflytek.core.utils.StringUtils;

public class CustomPop {


    public static PopupWindow showDelGroupPop(Context context, View parent, int pos, DelGroupListener delGroupListener) {
        View cView = LayoutInflater.from(context).inflate(R.layout.pop_group_del, null, false);
        // Both sizes are MATCH_PARENT, so the popup covers the window; focusable is true so the
        // EditText in the add layouts can take input.
        PopupWindow popupWindow = new PopupWindow(cView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches outside the content do not dismiss it.
        popupWindow.setOutsideTouchable(false);
        // Placed at the top right of the window that holds parent, with no offset.
        popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, 0);
        TextView deleteGroup_tv = cView.findViewById(R.id.deleteGroup_tv);
        TextView cancelDelete_tv = cView.findViewById(R.id.cancelDelete_tv);
        deleteGroup_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets back the same pos it was given, then the popup closes; cancel
                // closes it without a callback.
                delGroupListener.delGroup(pos);
                popupWindow.dismiss();
            }
        });
        cancelDelete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }


    public static PopupWindow showAddGroupPop(Context context, View parent, AddGroupListener addGroupListener) {
        View cView = LayoutInflater.from(context).inflate(R.layout.pop_group_add, null, false);
        PopupWindow popupWindow = new PopupWindow(cView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, 0);
        TextView cancelAdd_tv = cView.findViewById(R.id.cancelAdd_tv);
        TextView ensureAdd_tv = cView.findViewById(R.id.ensureAdd_tv);
        EditText addGroupName_et = cView.findViewById(R.id.addGroupName_et);
        cancelAdd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ensureAdd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the check, so it is also gone when a toast reports
                // a bad name.
                hideIME(context, v);
                String groupName = addGroupName_et.getText().toString();
                if (!StringUtils.isEmpty(groupName)) {
                    // length counts UTF-16 chars, so a 10-character Chinese name passes and an
                    // 11-character one is rejected.
                    if (groupName.length() > 10) {
                        ToastUtils.showLongToast(context, "分组名不能超过10个字符");
                    } else {
                        // The text is read again from the field; here it is the same value that
                        // passed the check.
                        addGroupListener.addGroup(addGroupName_et.getText().toString());
                        popupWindow.dismiss();
                    }

                } else {
                    ToastUtils.showLongToast(context, "请输入分组名");
                }

            }
        });
        return popupWindow;
    }

    public static PopupWindow showModifyGroupPop(Context context, View parent, int pos, ModifyGroupListener modifyGroupListener) {
        View cView = LayoutInflater.from(context).inflate(R.layout.pop_group_add, null, false);
        PopupWindow popupWindow = new PopupWindow(cView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, 0);
        TextView title_tv = cView.findViewById(R.id.title_tv);
        TextView cancelAdd_tv = cView.findViewById(R.id.cancelAdd_tv);
        TextView ensureAdd_tv = cView.findViewById(R.id.ensureAdd_tv);
        EditText addGroupName_et = cView.findViewById(R.id.addGroupName_et);
        // Reuses the add layout and changes only the title; the field starts empty, not with the
        // current name.
        title_tv.setText("修改分组");
        cancelAdd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ensureAdd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIME(context, v);
                String groupName = addGroupName_et.getText().toString();
                if (!StringUtils.isEmpty(groupName)) {
                    if (groupName.length() > 10) {
                        ToastUtils.showLongToast(context, "分组名不能超过10个字符");
                    } else {
                        // pos marks the group being renamed and is passed back unchanged with the
                        // new name.
                        modifyGroupListener.modifyGroup(addGroupName_et.getText().toString(), pos);
                        popupWindow.dismiss();
                    }
                } else {
                    ToastUtils.showLongToast(context, "请输入分组名");
                }

            }
        });
        return popupWindow;
    }

    public interface DelGroupListener {
        void delGroup(int pos);
    }

    public interface ModifyGroupListener {
        void modifyGroup(String name, int pos);
    }

    public interface AddGroupListener {
        void addGroup(String name);
    }

    /**
     * 隐藏键盘
     *
     * @param context 容器
     * @param target  容器中任何一个View
     */
    private static void hideIME(Context context, View target) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request uses the clicked view's window token and is only sent while the input
        // method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
