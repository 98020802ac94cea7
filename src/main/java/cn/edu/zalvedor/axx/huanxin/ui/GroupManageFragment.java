/*
 * Shows the user's contact groups in a list and lets the user add or delete groups through remote
 * requests. Each time the fragment starts, initView wires the back button, a vertical RecyclerView
 * and the add button. initData then starts a group-list request and attaches an adapter over
 * groupNameList. A successful list response replaces mGroupEntityList and refills groupNameList in
 * place, then refreshes the adapter. Successful add and delete requests reload the list, and each
 * request keeps a RequestDialog up until a response or error ends it.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.adapter.ContactGroupManagerAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.MyGroupEntity;
import cn.edu.zalvedor.axx.huanxin.util.ToastUtils;
import cn.edu.zalvedor.axx.huanxin.util.UnicLog;
import cn.edu.zalvedor.axx.huanxin.widget.CustomPop;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 群组管理界面
 *
 */

public class GroupManageFragment extends Fragment {

    private final static String TAG =GroupManageFragment.class.getSimpleName();
    private RelativeLayout back_rlay, addGroup_rlay;
    private RecyclerView groupManage_rv;
    private ContactGroupManagerAdapter mCGMA;
    /**
     * Reassigned on each successful load; it is filled in the same loop as groupNameList, so index
     * i of each list describes the same group.
     */
    private List<MyGroupEntity> mGroupEntityList=new ArrayList<MyGroupEntity>();
    /**
     * Only cleared and refilled, never reassigned, because this same instance is what initData
     * hands to the adapter.
     */
    private List<String> groupNameList=new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container, savedInstanceState);
        // The root is kept only by the framework here; initView reaches the widgets later through
        // getView().
        View view= inflater.inflate(R.layout.activity_group_manage, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        UnicLog.d(TAG,"onPause----");
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs again whenever the fragment becomes visible, so the views are rewired, a
        // new adapter is built and the list is requested again each time.
        initView();

        initData();
    }

    private void initView() {
        Activity activity=getActivity();
        // getActivity() and getView() are null while detached or before the view exists; setup is
        // skipped in those cases.
        if(activity==null){
            return;
        }

        View view=getView();
        if(view==null){
            return;
        }

        back_rlay = (RelativeLayout) view.findViewById(R.id.back_rlay);
        back_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        groupManage_rv = (RecyclerView) view.findViewById(R.id.groupManage_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        groupManage_rv.setLayoutManager(linearLayoutManager);
        addGroup_rlay = (RelativeLayout) view.findViewById(R.id.addGroup_rlay);
        addGroup_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's root view is passed as the anchor for the add-group popup.
                CustomPop.showAddGroupPop(getActivity(), view, new CustomPop.AddGroupListener() {
                    @Override
                    public void addGroup(String groupName) {
                        // Names are matched with case-sensitive equals, so with "Family" present,
                        // "family" is still accepted.
                        if(!checkGroupNameAvail(groupName)){
                            ToastUtils.showLongToast(getContext(),
                                    "此分组已存在");
                        }else{
                            //调用新增分组接口
                            //刷新分组管理列表界面
                            handleCreateGroupCallback(groupName);

                        }
                    }
                });
            }
        });
    }

    private void initData() {
        // The request only starts here; its response calls mCGMA.notifyDataSetChanged(), which
        // relies on the adapter being assigned on the next line.
        loadGroupList();
        mCGMA = new ContactGroupManagerAdapter(getActivity(), groupNameList,delGroupListener,modifyGroupListener);
        groupManage_rv.setAdapter(mCGMA);
        mCGMA.notifyDataSetChanged();
    }

    private boolean checkGroupNameAvail(String name) {
        // An empty list makes every name available.
        if(groupNameList!=null && groupNameList.size()>0){
            for(String gName:this.groupNameList){
                if(gName.equals(name)){
                    //如果分组名称已存在，则返回false
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * pos is used as an index into mGroupEntityList to find the groupId, relying on that list and
     * the adapter's name list sharing order.
     */
    private CustomPop.DelGroupListener delGroupListener = new CustomPop.DelGroupListener() {
        @Override
        public void delGroup(int pos) {
            //调用删除分组接口
            handleDelGroupCallback(mGroupEntityList.get(pos).getGroupId());

        }

    };

    private CustomPop.ModifyGroupListener modifyGroupListener = new CustomPop.ModifyGroupListener() {
        @Override
        public void modifyGroup(String modifyGroup, int pos) {
            // Same duplicate rule as adding: an exact match with an existing name shows a toast
            // and stops.
            if(!checkGroupNameAvail(modifyGroup)){
                ToastUtils.showLongToast(getContext(),
                        "此分组已存在");
            }else{
                //调用修改分组接口

                handleModifyGroupCallback();

            }
        }
    };

    private void handleDelGroupCallback(String groupId) {

        // On success the dialog is left up; loadGroupList shows it again and that response
        // dismisses it.
        RequestDialog.show(getActivity());
        RemoteDataSource.getInstance().deleteMyGroup(getActivity(), groupId,

                new VolleyHelper.OnResponseCallback() {

                    @Override
                    public void onResponse(String result) {
                        String msg = InterfaceParsUtil.getMsg(result);
                        // The server's message is toasted whether or not the flag reports success.
                        ToastUtils.showLongToast(getActivity(), msg);
                        if (InterfaceParsUtil.isFlag(result)) {

                            loadGroupList();

                        } else {

                            RequestDialog.dismis();

                        }
                    }

                    @Override
                    public void onError(String errMsg) {

                        RequestDialog.dismis();
                        // errMsg is not shown; the user sees a fixed network-error toast.
                        com.iflytek.core.utils.ToastUtils.showShort("网络异常");

                    }
                });
    }

    private void handleModifyGroupCallback() {

    }

    private void handleCreateGroupCallback(String groupName) {

        // Same flow as deleting: the server message is toasted, and on success the dialog stays up
        // until the reload's response dismisses it.
        RequestDialog.show(getActivity());
        RemoteDataSource.getInstance().addMyGroup(getActivity(), groupName,

                new VolleyHelper.OnResponseCallback() {

                    @Override
                    public void onResponse(String result) {
                        String msg = InterfaceParsUtil.getMsg(result);
                        ToastUtils.showLongToast(getActivity(), msg);
                        if (InterfaceParsUtil.isFlag(result)) {

                            loadGroupList();

                        } else {

                            RequestDialog.dismis();

                        }
                    }

                    @Override
                    public void onError(String errMsg) {

                        RequestDialog.dismis();
                        // As with the other requests, the error text is dropped in favor of the
                        // fixed network-error toast.
                        com.iflytek.core.utils.ToastUtils.showShort("网络异常");

                    }
                });
    }

    @Override
    public void onDestroyView() {
        UnicLog.d(TAG,"onDestroyView----");
        super.onDestroyView();
    }

    private void loadGroupList() {

        RequestDialog.show(getActivity());

        RemoteDataSource.getInstance().myGroupList(getActivity(),

                new VolleyHelper.OnResponseCallback() {

                    @Override
                    public void onResponse(String result) {
                        // The dialog is dismissed before the flag is checked, so a failed flag
                        // only ends the wait and leaves the list as it was.
                        RequestDialog.dismis();
                        if(InterfaceParsUtil.isFlag(result)){
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing "data" field gives an empty string to the parser
                                // instead of throwing.
                                String data = jsonObject.optString("data", "");
                                List<MyGroupEntity> parsedList = ParseUtils.jsonToList(data, MyGroupEntity.class);
                                // A null parse result leaves both lists and the displayed rows
                                // unchanged.
                                if(parsedList!=null){
                                    mGroupEntityList = parsedList;
                                    // Clearing and refilling, rather than assigning a new list,
                                    // keeps the instance the adapter was built with.
                                    groupNameList.clear();
                                    for(MyGroupEntity bean:mGroupEntityList){
                                        groupNameList.add(bean.getGroupName());
                                    }
                                    mCGMA.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // Parsing exceptions are only printed; no toast is shown.
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(String errMsg) {

                        RequestDialog.dismis();
                        // Dismissing on error keeps the dialog from staying up after a failed
                        // reload started by an add or delete.
                        com.iflytek.core.utils.ToastUtils.showShort("网络异常");
                    }
                });
    }

}
