/*
 * Shows the logged-in student's profile on a tab page. The first time the page becomes visible, it
 * posts an HTTP request whose token is built from the stored user code and token, then fills in
 * the name, code, one combined text line and a head image. isFirst is cleared only when a response
 * arrives with flag true, so a failed or flag-false load is tried again the next time the page
 * becomes visible. The request shows the shared RequestDialog, and both callbacks dismiss it.
 * Click handlers open the reset screen, or log out by opening the login screen, clearing stored
 * user details and finishing the host activity.
 */
package com.iflytek.classroomattendance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.activity.CALoginActivity;
import com.iflytek.classroomattendance.activity.ResetActivity;
import com.iflytek.classroomattendance.entity.StudentBaseInfo;
import com.iflytek.classroomattendance.utils.OkhttpUtil;
import com.iflytek.classroomattendance.widget.RequestDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment {
    private RelativeLayout set_rl;
    private TextView logout;
    private CircleImageView user_head_img;
    private TextView userName;
    private TextView student_code;
    private TextView student_zy;
    /**
     * Stays true until a response with flag true arrives, and gates the request in
     * setUserVisibleHint.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the container attaches
        // it itself.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        set_rl = view.findViewById(R.id.set_rl);
        logout = view.findViewById(R.id.logout);
        userName = view.findViewById(R.id.userName);
        student_code = view.findViewById(R.id.student_code);
        student_zy = view.findViewById(R.id.student_zy);
        user_head_img = view.findViewById(R.id.user_head_img);
        // init runs after the lookups because it sets listeners on set_rl and logout, which must
        // already be found.
        init();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        /**fragment对用户可见且尚未成功加载过时，延迟请求用户信息*/
        if (isVisibleToUser&& isFirst){
            // Each visible call made while isFirst is still true posts its own request, so two
            // such calls before a success both reach the server.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestUserDetailData();
                }
            },100);
        }

    }



    private void requestUserDetailData() {
        Map<String, String> map = new HashMap<>();
        // Code and token are joined with an underscore, e.g. code "1001" and token "abc" give
        // "1001_abc".
        String str=UserDetailShare.getUserCode() + "_"+UserDetailShare.getUserToken();
        map.put("token", str);
        showProgressDialog("正在请求");
        OkhttpUtil.getInstance().getDataFromInternet("https://attendance.example/studentMobile/getStudentBaseInfo.do", map, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                // The dialog is closed before parsing, so it goes away whether parsing succeeds or
                // throws.
                progressDismiss();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean flag = jsonObject.getBoolean("flag");
                        // With flag true the profile is read from data.studentBaseInfoVo; with
                        // false the server's "result" text is shown as a toast.
                        if (flag) {
                            // Cleared before the nested objects are read, so a JSONException after
                            // this point still counts as loaded.
                            isFirst=false;
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject studentBaseInfoVo = data.getJSONObject("studentBaseInfoVo");
                            Gson gson = new Gson();
                            StudentBaseInfo info = gson.fromJson(studentBaseInfoVo.toString(), StudentBaseInfo.class);
                            if (info != null) {
                                userName.setText(info.getXm());
                                student_code.setText(info.getXh());
                                // The three values are concatenated with no separator between
                                // them.
                                student_zy.setText(info.getYx()+info.getZy()+info.getBj());
                                // Loads the image from getZp into the circular view and falls back
                                // to the head_deafault drawable if loading fails.
                                Glide.with(getActivity())
                                        .load(info.getZp())
                                        .error(Glide.with(getActivity()).load(R.drawable.head_deafault))
                                        .into(user_head_img);
                            }
                            info.getBj();
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        progressDismiss();
                        // A parse failure is only logged, and the user sees nothing.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailed(String e) {
                // The failure message is ignored, and only the dialog is closed.
                progressDismiss();
            }
        });
    }


    private void init() {
        set_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ResetActivity.class);
                startActivity(intent);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity after starting the login screen removes it from the
                // back stack, so Back does not return to the logged-out profile.
                startActivity(new Intent(getActivity(), CALoginActivity.class));
                UserDetailShare.clearUserDetail();
                getActivity().finish();
            }
        });
    }
    private void showProgressDialog(String textStr){
        RequestDialog.show(getActivity());
    }
    private void progressDismiss(){
        RequestDialog.dismis();
    }
}
