/*
 * Lists the accounts a user can switch between. initView reads the stored current user id and the
 * ids passed in the intent. initData posts those ids to the account-switch endpoint, and a
 * successful reply fills the RecyclerView through IdentyChildAdapter. The adapter receives both
 * the returned list and the current user id. Nothing is shown when the request fails or the reply
 * is not "ok".
 */
package com.sybelia.student.activity.suppleInfo;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.sybelia.model_common.bean.ChangeChildBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.student.R;
import com.sybelia.student.adapter.IdentyChildAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**让用户在多个帐号中选择身份
 */

public class ChoiceIdentityActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ChangeChildBean changeChildBean;
    private IdentyChildAdapter identyChildAdapter;
    private List<ChangeChildBean.DataBean.RoleListBean> changeChildBeans;
    /**
     * This is sent in the request as it stands. It comes from the "user_ids" intent extra, which
     * gives null when that extra is absent.
     */
    private String user_ids="";
    /**
     * This stays 0 when no id is stored, since SpUtils is read with 0 as the default.
     */
    private int user_id=0;
    @Override
    public void initView() {

        base_version_flag = false;
        setTitle("选择身份");
        if(SpUtils.get(this).getInt("user_id",0)!=0){
            user_id =SpUtils.get(this).getInt("user_id",0);
        }
        if(getIntent()!=null){
            user_ids=getIntent().getStringExtra("user_ids");
        }
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView_identify);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData(){
        Map<String,String> map=new HashMap<>();
        map.put("user_ids",user_ids);
        // The endpoint path is appended to the inherited base, and the reply arrives in onSuccess
        // as a raw JSON string.
        OkHttpManager.getInstance().postRequest(this, base + "/account/change_user/",new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                LogUtils.showLog(result);
                Gson gson = new Gson();
                changeChildBean = gson.fromJson(result, ChangeChildBean.class);
                // Any reply other than "ok" leaves the list empty and shows no message.
                if("ok".equals(changeChildBean.getResponse())){
                    // The list is read only when the data is non-null and its string form is
                    // non-empty. A new adapter is built on each successful load.
                    if(changeChildBean.getData()!=null&&!changeChildBean.getData().toString().isEmpty()){
                        changeChildBeans=changeChildBean.getData().getUser_list();
                        identyChildAdapter=new IdentyChildAdapter(ChoiceIdentityActivity.this,changeChildBeans,user_id);
                        recyclerView.setAdapter(identyChildAdapter);
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                LogUtils.showLog(statusCode + "=statusCode");
                // Only the status code is logged, and the user sees a generic network toast.
                showShortToast("网络不可用，请检查网络");
            }

        },map);
    }
    @Override
    public int setLayoutId() {
        return R.layout.activity_identity_child;
    }
}
