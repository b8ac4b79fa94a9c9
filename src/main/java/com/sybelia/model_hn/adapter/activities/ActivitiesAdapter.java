/*
 * Shows a list of activity entries, each with an image loaded through Glide, a title and a button.
 * Tapping the button sends a record request for that entry's id to a configured server and opens
 * the entry's link in WebDetailBackActivity. Rows and the item count are read from the list passed
 * to the constructor on every bind, so later changes to that list show only after the adapter is
 * notified.
 */
package com.sybelia.model_hn.adapter.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.bean.ActivityResultBean;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ViewHolder> {

    private List<ActivityResultBean.ActivityBean> activityBeanList;
    private LayoutInflater layoutInflater;
    private Context context;

    public ActivitiesAdapter(Context context, List<ActivityResultBean.ActivityBean> activityBeanList) {
        this.activityBeanList = activityBeanList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.activities_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Only the image load depends on this check. The title and the click listener are still
        // set, and the click handler uses context without any check.
        if (context != null) {
            Glide.with(context).load(Util.buildGlideUrl(activityBeanList.get(position).getImage_url())).into(holder.activities_img);
        }
        holder.mTexttitle.setText(activityBeanList.get(position).getTitle());
        // The listener captures the position from bind time. On a tap it reads the id and link of
        // whatever entry sits at that index then.
        holder.acitivities_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record request is sent first but is not awaited. The page opens whether the
                // request succeeds or fails.
                ActiveRecord(activityBeanList.get(position).getId());
                Intent intent = new Intent(context, WebDetailBackActivity.class);
                intent.putExtra("url", activityBeanList.get(position).getLink_url());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return activityBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTexttitle;
        ImageView activities_img;
        TextView acitivities_bt;

        ViewHolder(View view) {
            super(view);
            mTexttitle = (TextView) view.findViewById(R.id.activities_title);
            activities_img = (ImageView) view.findViewById(R.id.activities_img);
            acitivities_bt = (TextView) view.findViewById(R.id.acitivities_bt);
        }
    }

    /**
     * Builds the record URL from the stored "config" base, falling back to the given default. For
     * example, id 7 gives base + "/api/active/record/?active_id=7". The response is parsed into a
     * ResultBean, and only a response of "ok" writes a log line. Network errors go to the empty
     * onEror, so failures are silent and the caller never learns the outcome.
     */
    private void ActiveRecord(int ids) {

        String url = SpUtils.getInstance(context).getString("config", "https://config.example");
        String url1 = url + "/api/active/record/?active_id=" + ids;

        OkHttpManager.getInstance().getRequest(context, url1, new LoadCallBack<String>(context, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {

                ResultBean resultBean = new Gson().fromJson(s, ResultBean.class);

                if (resultBean.getResponse().equals("ok")) {
                    LogUtils.showLog("记录成功了");
                }
            }

            @Override
            protected void onEror(Call call, int response, Exception e) {

            }
        });


    }
}
