/*
 * Drives a RecyclerView of home-page category rows. Each row is a BaseCategoryModel whose getType
 * value picks both the holder that CategoriesViewHolderFactory builds and the branch of
 * onBindViewHolder that fills it. On bind, the adapter casts the holder and model to the classes
 * for that type, sets the row title, fills up to three or four tiles through a set…Data wrapper
 * and its set…CommonData helper, and attaches click listeners that capture that row's model. A
 * click opens WebDetailBackActivity or WebViewActivity with a URL built from a base read from
 * SpUtils plus a fixed path, or opens VideoPlayActivity with a tile's video URL; a status flag
 * read at click time makes that choice. Several holder classes wire their own listeners in their
 * constructors and have no branch in the switch. setList must hand the adapter its rows before the
 * RecyclerView asks for a count.
 */
package com.sybelia.model_hn.fragment.homecategory.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebViewActivity;
import com.sybelia.model_hn.fragment.homecategory.CategoryViewHolderType;
import com.sybelia.model_hn.fragment.homecategory.model.BaseCategoryModel;
import com.sybelia.model_hn.fragment.homecategory.model.ChuZhongData;
import com.sybelia.model_hn.fragment.homecategory.model.ChuZhongPyModel;
import com.sybelia.model_hn.fragment.homecategory.model.ChuZhongTbModel;
import com.sybelia.model_hn.fragment.homecategory.model.ChuZhongZkModel;
import com.sybelia.model_hn.fragment.homecategory.model.CommonData;
import com.sybelia.model_hn.fragment.homecategory.model.ModelSubjectModel;
import com.sybelia.model_hn.fragment.homecategory.model.ProgramModel;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaCommonData;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaLeve2Model;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaLevel3Model;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaLevelModel;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaSsktData;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaSsktModel;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaTbsfData;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaTbsfModel;
import com.sybelia.model_hn.fragment.homecategory.model.ShuFaTopData;
import com.sybelia.model_hn.fragment.homecategory.model.XiaoXueData;
import com.sybelia.model_hn.fragment.homecategory.model.XiaoXueModel;
import com.sybelia.model_hn.fragment.homecategory.other.CategoriesViewHolderFactory;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.ToastUtils;

import java.util.List;
import java.util.Objects;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * Adapter over one mixed list of rows. Every nested holder below extends the nested ViewHolder
 * base, so one generic parameter covers them all. Each bound view type is paired with one holder
 * class and one model class, and onBindViewHolder casts to both.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    /**
     * Rows in display order, read by getItemCount, getItemViewType and onBindViewHolder. It is the
     * exact list passed to setList, not a copy, and it stays null until setList is called.
     */
    private List<BaseCategoryModel> list;
    /**
     * Always the same object as activity, assigned once in the constructor. The click handlers
     * pass it to SpUtils for every stored-value lookup.
     */
    private Context context;

    /**
     * Has three roles here: the component context for most Intents, the first argument to the
     * image loader, and the source of the application context that most startActivity calls go
     * through.
     */
    private final Activity activity;

    /**
     * The only way to obtain an adapter, because the constructor is private. The returned adapter
     * has no list yet, so setList has to follow before the RecyclerView counts or binds rows.
     */
    public static CategoryAdapter create(Activity activity) {
        return new CategoryAdapter(activity);
    }

    /**
     * Stores the one Activity in both fields and does no other setup. In particular no list is
     * created, so the list field stays null until setList.
     */
    private CategoryAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Hands creation to CategoriesViewHolderFactory, passing the parent's context, the parent and
     * the type. For each view type, the holder returned must be the subclass that onBindViewHolder
     * casts to, or that cast throws ClassCastException at bind time. For example, JianZhuHolder
     * pairs with model_architectural_list_item, ModelHolder with the three program types and the
     * two model types, and ChuzhongLevelHolder with the three junior-high types.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CategoriesViewHolderFactory.createViewHolder(parent.getContext(), parent, viewType);

    }

    /**
     * Runs on every bind, including when a recycled holder moves to another position. That is why
     * each branch sets its listeners again here rather than once in the holder. Each new anonymous
     * listener captures this bind's model local, so a tap acts on the row last bound to that
     * holder. A view type with no case falls out of the switch with nothing set. That suits the
     * holders that attach fixed listeners in their own constructors.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder's type is the value getItemViewType returned for the row it was created or
        // recycled for, so it matches the type of the model at position.
        int itemViewType = holder.getItemViewType();
        // Fetched once, then cast inside each branch. The model class must match the row's type:
        // for example XiaoXueModel for primary_xiaoshengchu_list_item and ShuFaTopData for
        // jPenmanship_header_two_list_item.
        BaseCategoryModel baseCategoryModel = list.get(position);
        switch (itemViewType) {
            // This branch ignores the model and sets no title. Both tiles open fixed pages that
            // differ only in the last path segment: 7 for jz and 8 for ql.
            case CategoryViewHolderType.model_architectural_list_item:
                JianZhuHolder jianZhuHolder = (JianZhuHolder) holder;
                jianZhuHolder.jz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //建筑
                        LogUtils.showLog("建筑模型");
                        // The Intent names its target through the Activity but is started from the
                        // application context. Android requires FLAG_ACTIVITY_NEW_TASK when an
                        // activity is started from a non-Activity context. That is why the flag is
                        // added before the start call here and in the other handlers of this
                        // class.
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/qualityVideo/13/7");
                        activity.getApplicationContext().startActivity(intent);

                    }
                });
                jianZhuHolder.ql.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //桥梁
                        LogUtils.showLog("桥梁模型");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/qualityVideo/13/8");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                break;
            // The row has three video tiles and a more button. A tile tap uses the "sxStatus" flag
            // to choose between playing that tile's video and opening a web page. The more button
            // opens a fixed page.
            case CategoryViewHolderType.primary_xiaoshengchu_list_item:
                XiaoXueHolder xiaoXueHolder = (XiaoXueHolder) holder;
                XiaoXueModel xiaoXueModel = (XiaoXueModel) baseCategoryModel;
                // This button has no status check. It opens "/activity/xsc/ztk?is_close=1" under
                // the "vue_task" base whatever the stored flags hold.
                xiaoXueHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //小升初更多
                        LogUtils.showLog("小升初更多");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/activity/xsc/ztk?is_close=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Tile 1 uses item 0 of the model captured at bind time, the same item whose cover
                // setXiaoXueCommonData drew on this image view.
                xiaoXueHolder.xiaoxue_img_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //小学 1
                        LogUtils.showLog("小升初1");
                        // Read on each tap rather than at bind, so a change to the stored flag
                        // applies to the next tap without rebinding the row. Only the value 1
                        // plays a video. Any other value, including 0 (the value passed as
                        // default), goes to the web page.
                        int status = SpUtils.getInstance(context).getInt("sxStatus", 0);
                        if (status == 1) {
                            // Requires getList() to hold at least 1 item; otherwise this click
                            // does nothing. setXiaoXueData accepts shorter lists, so a row can
                            // show with fewer items. There is no empty-URL check in this section;
                            // the URL goes to the player as it is.
                            if (missing(xiaoXueModel.getList(), 0)) {
                                return;
                            }
                            // Reads the URL again from the captured model at tap time, so it
                            // reflects the list as it is now, not a value saved during bind.
                            String video_urlTemp = xiaoXueModel.getList().get(0).getVideo_url();
                            // VideoPlayActivity receives the tile's URL under "video_url" and the
                            // int 0 under "type". The program, model and ShuFa tiles pass the same
                            // two extras.
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            // Calling getApplicationContext on the application context returns
                            // that same context. The start therefore goes through the application
                            // context like the others, which is why NEW_TASK was set above.
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            // The web page "/new/open/2" under the "kytz" base is the same for all
                            // three tiles of this row. On this branch it makes no difference which
                            // tile was tapped or what the list holds.
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/2");
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Tile 2 needs at least two items. With a one-item list, missing(list, 1)
                // evaluates 1 >= 1 as true, so the tap returns without opening anything.
                xiaoXueHolder.xiaoxue_img_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //小学 2
                        LogUtils.showLog("小升初2");
                        int status = SpUtils.getInstance(context).getInt("sxStatus", 0);
                        if (status == 1) {
                            // Same guard as tile 1, shifted to index 1. A list holding only item 0
                            // stops here.
                            if (missing(xiaoXueModel.getList(), 1)) {
                                return;
                            }
                            // Item 1's URL goes to the player as it is.
                            String video_urlTemp = xiaoXueModel.getList().get(1).getVideo_url();
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/2");
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Tile 3 reads index 2, so it plays only when the list has three or more items.
                xiaoXueHolder.xiaoxue_img_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //小学 3
                        LogUtils.showLog("小升初3");
                        int status = SpUtils.getInstance(context).getInt("sxStatus", 0);
                        if (status == 1) {
                            // With exactly two items, 2 >= 2 is true and the tap returns.
                            if (missing(xiaoXueModel.getList(), 2)) {
                                return;
                            }
                            String video_urlTemp = xiaoXueModel.getList().get(2).getVideo_url();
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/2");
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // The title is set before the tiles are filled, so it updates even when
                // setXiaoXueCommonData returns early on a null or empty list.
                xiaoXueHolder.xiaoxue_title.setText(xiaoXueModel.getBlockName());
                // Draws covers and names into the three tiles. The listeners above do not depend
                // on this call, because they read the list themselves when tapped.
                setXiaoXueData(xiaoXueHolder, xiaoXueModel);
                break;
            // Shares ChuzhongLevelHolder with the peiyou and syn branches below. The three differ
            // in model class and in the catalogue type behind more, which is 3 here. No status
            // flag gates these tiles.
            case CategoryViewHolderType.juniorHigh_zhongkao_zhuanti_list_item:
                ChuzhongLevelHolder zkHolder = (ChuzhongLevelHolder) holder;
                ChuZhongZkModel chuZhongZkModel = (ChuZhongZkModel) baseCategoryModel;
                zkHolder.chuzhong_title.setText(chuZhongZkModel.getBlockName());
                // compat_1 is the clickable container for tile 1. This listener replaces the one
                // the holder's constructor attached, because a View keeps a single
                // OnClickListener.
                zkHolder.compat_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中  指考
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        // The flag is set before the bounds check. When the item is absent, the
                        // prepared Intent is dropped and nothing starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(chuZhongZkModel.getList(), 0)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/stu/course/" + chuZhongZkModel.getList().get(0).getId() + "?is_finish=1&is_special=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Tile 2 builds the same URL shape from item 1's id. It needs at least two items
                // or the tap returns.
                zkHolder.compat_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中  指考2
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(chuZhongZkModel.getList(), 1)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/stu/course/" + chuZhongZkModel.getList().get(1).getId() + "?is_finish=1&is_special=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Tile 3 uses item 2's id and needs at least three items.
                zkHolder.compat_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中  指考3
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(chuZhongZkModel.getList(), 2)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/stu/course/" + chuZhongZkModel.getList().get(2).getId() + "?is_finish=1&is_special=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Opens the catalogue page with type=3 and is_finish=1. It uses no list data, so
                // it works even when the row's list is empty.
                zkHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中 指考 更多
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The "sx2_course_vue" base is shared with the tile links above; only the
                        // path and query differ.
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/catalogue/index?type=3&is_finish=1");
                        activity.getApplicationContext().startActivity(intent);

                    }
                });
                // Writes item names into the three tile slots. The tile listeners read the list
                // again when tapped rather than relying on what was shown.
                setChuZhongZkData(zkHolder, chuZhongZkModel);
                break;
            // Same holder and click flow as the zhongkao branch. The model is ChuZhongPyModel, and
            // more opens the catalogue with type=2.
            case CategoryViewHolderType.juniorHigh_peiyou_lesson_list_item:
                ChuzhongLevelHolder pwHolder = (ChuzhongLevelHolder) holder;
                ChuZhongPyModel chuZhongPyModel = (ChuZhongPyModel) baseCategoryModel;
                pwHolder.chuzhong_title.setText(chuZhongPyModel.getBlockName());
                // Opens the course page for item 0's id, with the same URL shape as the zhongkao
                // tiles.
                pwHolder.compat_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中  培优
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(chuZhongPyModel.getList(), 0)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/stu/course/" + chuZhongPyModel.getList().get(0).getId() + "?is_finish=1&is_special=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Needs at least two items, or the tap returns without opening anything.
                pwHolder.compat_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中  培优2
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(chuZhongPyModel.getList(), 1)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/stu/course/" + chuZhongPyModel.getList().get(1).getId() + "?is_finish=1&is_special=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Needs at least three items.
                pwHolder.compat_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中  培优3
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(chuZhongPyModel.getList(), 2)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/stu/course/" + chuZhongPyModel.getList().get(2).getId() + "?is_finish=1&is_special=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Catalogue type=2, independent of the row's list.
                pwHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中 培优 更多
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/catalogue/index?type=2&is_finish=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                setChuZhongPyData(pwHolder, chuZhongPyModel);
                break;
            // Same holder again, now with ChuZhongTbModel. Here the title is set after the
            // listeners, which makes no difference because listeners run only on a tap. Behind
            // more is catalogue type=1.
            case CategoryViewHolderType.juniorHigh_syn_lesson_list_item:
                ChuzhongLevelHolder chuzhongLevelHolder = (ChuzhongLevelHolder) holder;
                ChuZhongTbModel chuZhongTbModel = (ChuZhongTbModel) baseCategoryModel;
                // Tile 1 opens the course page for item 0's id, the same flow as the other two
                // junior-high rows.
                chuzhongLevelHolder.compat_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中 同步
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(chuZhongTbModel.getList(), 0)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/stu/course/" + chuZhongTbModel.getList().get(0).getId() + "?is_finish=1&is_special=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Item 1's id; a one-item list makes the tap return.
                chuzhongLevelHolder.compat_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中 同步 2
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(chuZhongTbModel.getList(), 1)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/stu/course/" + chuZhongTbModel.getList().get(1).getId() + "?is_finish=1&is_special=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Item 2's id; needs three items.
                chuzhongLevelHolder.compat_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中 同步 3
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(chuZhongTbModel.getList(), 2)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/stu/course/" + chuZhongTbModel.getList().get(2).getId() + "?is_finish=1&is_special=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                chuzhongLevelHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初中 同步 更多
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // type=1 is what sets this catalogue link apart from the peiyou (2) and
                        // zhongkao (3) rows.
                        intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/catalogue/index?type=1&is_finish=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                chuzhongLevelHolder.chuzhong_title.setText(chuZhongTbModel.getBlockName());
                setChuZhongTbData(chuzhongLevelHolder, chuZhongTbModel);
                break;
            // Only shufa_top_2 is rebound here. shufa_top_1 keeps the listener its holder's
            // constructor attached, and this row gets no title or tile data.
            case CategoryViewHolderType.jPenmanship_header_two_list_item:
                ShuTopHolder shuTopHolder = (ShuTopHolder) holder;
                ShuFaTopData shuFaTopData = (ShuFaTopData) baseCategoryModel;
                // Replaces the log-only listener that ShuTopHolder's constructor put on
                // shufa_top_2 with one that opens this row's link.
                shuTopHolder.shufa_top_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //在外部应用中打开书法链接
                        Intent intent = new Intent();
                        // ACTION_VIEW with the parsed getSfzt value as data and no target
                        // component. The system picks an installed app that handles that URI,
                        // typically a browser for an http or https link.
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(shuFaTopData.getSfzt());
                        intent.setData(content_url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                break;
            // Three video tiles gated by "shufaStatus", with "/new/open/11" as the fallback page,
            // plus a more button that has no gate.
            case CategoryViewHolderType.jPenmanship_syn_shufa_lesson_list_item:
                ShuFaSsktHolder ssktHolder = (ShuFaSsktHolder) holder;
                ShuFaSsktModel model_sskt = (ShuFaSsktModel) baseCategoryModel;
                // Two checks run before playback. The index must exist, and the URL must not equal
                // the empty string. A failed index check returns silently; an empty URL shows a
                // toast first.
                ssktHolder.sskt_img_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //书法同步课程1
                        LogUtils.showLog("同步书法课程1");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(model_sskt.getList(), 0)) {
                                return;
                            }
                            // Item 0's URL comes from the same list whose video_img
                            // setShuFaSsktProgramModelSubjectCommonData drew on sskt_img_1.
                            String video_urlTemp = model_sskt.getList().get(0).getVideo_url();
                            // Objects.equals accepts a null URL without throwing. Null is not
                            // equal to "", so a null URL passes this check and goes to the player
                            // as it is.
                            if (Objects.equals(video_urlTemp, "")) {
                                // Toast is the private helper near the end of the class, and it is
                                // given the application context.
                                Toast(activity.getApplicationContext(),"暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            // The same fallback page serves the tiles gated by shufaStatus in this
                            // class: the sskt branch and the three level branches.
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Tile 2 works like tile 1 on item 1. With a one-item list, missing returns true
                // and nothing opens.
                ssktHolder.sskt_img_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //书法同步课程2
                        LogUtils.showLog("同步书法课程2");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(model_sskt.getList(), 1)) {
                                return;
                            }
                            String video_urlTemp = model_sskt.getList().get(1).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(),"暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Tile 3 works the same on item 2 and needs three items.
                ssktHolder.sskt_img_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //书法同步课程3
                        LogUtils.showLog("同步书法课程3");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(model_sskt.getList(), 2)) {
                                return;
                            }
                            String video_urlTemp = model_sskt.getList().get(2).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(),"暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }

                    }
                });
                // Opens "/qualitystation/sf_tb_lesson" under "vue_task" with no gate and no list
                // data.
                ssktHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //书法同步课程更多
                        LogUtils.showLog("同步书法课程更多");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualitystation/sf_tb_lesson");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // tvBlockTitle is bound to the sskt_title view in ShuFaSsktHolder.
                ssktHolder.tvBlockTitle.setText(model_sskt.getBlockName());
                // Fills chapter names and cover images for up to three tiles.
                setShuFaSsktProgramData(ssktHolder, model_sskt);
                break;
            // Texts are filled before the listeners are set. The order does not matter, because
            // the listeners touch the list only on a tap. This holder's more button is wired in
            // its constructor, not here.
            case CategoryViewHolderType.jPenmanship_syn_shufa_zitie_list_item:
                ShuFaTbsfHolder ssbtHolder = (ShuFaTbsfHolder) holder;
                ShuFaTbsfModel tbsfModel = (ShuFaTbsfModel) baseCategoryModel;
                ssbtHolder.tbsf_title.setText(tbsfModel.getBlockName());
                setShuFaTbsfData(ssbtHolder, tbsfModel);
                // shufa_zt_1 is the whole-tile container. It opens the page for item 0's cid with
                // no status gate.
                ssbtHolder.shufa_zt_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //书法 字帖 1
                        LogUtils.showLog("字帖1");
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(tbsfModel.getList(), 0)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/calligraphy?cid=" + tbsfModel.getList().get(0).getCid());
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Item 1's cid; a list shorter than two makes the tap return.
                ssbtHolder.shufa_zt_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //书法 字帖 2
                        LogUtils.showLog("字帖1");
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(tbsfModel.getList(), 1)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/calligraphy?cid=" + tbsfModel.getList().get(1).getCid());
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // Item 2's cid; needs three items.
                ssbtHolder.shufa_zt_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //书法 字帖 3
                        LogUtils.showLog("字帖1");
                        Intent intent = new Intent(activity.getApplicationContext(), WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (missing(tbsfModel.getList(), 2)) {
                            return;
                        }
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/calligraphy?cid=" + tbsfModel.getList().get(2).getCid());
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                break;
            // ShuFaLevelHolder serves this branch and the next two. The model classes differ
            // (ShuFaLevelModel, ShuFaLeve2Model, ShuFaLevel3Model), but each returns a
            // List<ShuFaCommonData>. Apart from log text, the branches differ only in the level
            // number in the more link.
            case CategoryViewHolderType.jPenmanship_primary_shufa_lesson_list_item:
                ShuFaLevelHolder levelHolder1 = (ShuFaLevelHolder) holder;
                ShuFaLevelModel level1Model = (ShuFaLevelModel) baseCategoryModel;
                levelHolder1.level1_img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初级书法 1
                        LogUtils.showLog("初级书法1");
                        // The same gate key as the sskt branch, so one stored flag decides the
                        // tiles of all four of these rows.
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(level1Model.getList(), 0)) {
                                return;
                            }
                            // Item 0's video URL. setShuFaLevelSubjectCommonData drew this item's
                            // cover on level1_img1, the view being tapped.
                            String video_urlTemp = level1Model.getList().get(0).getVideo_url();
                            // An empty URL shows the toast and stops; a null URL passes on, as in
                            // the sskt tiles.
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Same flow on item 1; needs two items.
                levelHolder1.level1_img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初级书法 2
                        LogUtils.showLog("初级书法2");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(level1Model.getList(), 1)) {
                                return;
                            }
                            String video_urlTemp = level1Model.getList().get(1).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);

                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Same flow on item 2; needs three items.
                levelHolder1.level1_img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初级书法 3
                        LogUtils.showLog("初级书法3");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(level1Model.getList(), 2)) {
                                return;
                            }
                            String video_urlTemp = level1Model.getList().get(2).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Passes level=1 to "/qualitystation/sf_zy_lesson" under "vue_task". The middle
                // and high branches pass 2 and 3 to the same path.
                levelHolder1.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初级书法 更多
                        LogUtils.showLog("初级书法更多");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualitystation/sf_zy_lesson?level=1");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // level_title is the holder's header text; it is set even when the list turns out
                // empty.
                levelHolder1.level_title.setText(level1Model.getBlockName());
                // Hands the list to the shared level helper, which fills up to three name and
                // cover pairs.
                setShuFaLevel1Data(levelHolder1, level1Model);
                break;
            // Middle level: the same holder and tile flow as the branch above, with
            // ShuFaLeve2Model as the model.
            case CategoryViewHolderType.jPenmanship_middle_shufa_lesson_list_item:
                ShuFaLevelHolder levelHolder2 = (ShuFaLevelHolder) holder;
                ShuFaLeve2Model level2Model = (ShuFaLeve2Model) baseCategoryModel;
                // Item 0 of the ShuFaLeve2Model list; the same gate, guard and empty-URL toast as
                // the first level.
                levelHolder2.level1_img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //中级书法 1
                        LogUtils.showLog("中级书法1");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(level2Model.getList(), 0)) {
                                return;
                            }
                            String video_urlTemp = level2Model.getList().get(0).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Item 1; needs two items.
                levelHolder2.level1_img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //中级书法 2
                        LogUtils.showLog("中级书法2");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(level2Model.getList(), 1)) {
                                return;
                            }
                            String video_urlTemp = level2Model.getList().get(1).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Item 2; needs three items.
                levelHolder2.level1_img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //中级书法 3
                        LogUtils.showLog("中级书法3");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(level2Model.getList(), 2)) {
                                return;
                            }
                            String video_urlTemp = level2Model.getList().get(2).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // level=2 on the shared sf_zy_lesson path.
                levelHolder2.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //中级书法 更多
                        LogUtils.showLog("中级书法更多");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualitystation/sf_zy_lesson?level=2");
                        activity.getApplicationContext().startActivity(intent);

                    }
                });
                levelHolder2.level_title.setText(level2Model.getBlockName());
                setShuFaLevel2Data(levelHolder2, level2Model);
                break;
            // High level, with ShuFaLevel3Model as the model; otherwise identical to the two
            // branches above.
            case CategoryViewHolderType.jPenmanship_high_shufa_lesson_list_item:
                ShuFaLevelHolder levelHolder3 = (ShuFaLevelHolder) holder;
                ShuFaLevel3Model level3Model = (ShuFaLevel3Model) baseCategoryModel;
                // Item 0 of the ShuFaLevel3Model list, same checks.
                levelHolder3.level1_img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //高级书法 1
                        LogUtils.showLog("高级书法1");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(level3Model.getList(), 0)) {
                                return;
                            }
                            String video_urlTemp = level3Model.getList().get(0).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                levelHolder3.level1_img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //高级书法 2
                        LogUtils.showLog("高级书法2");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(level3Model.getList(), 1)) {
                                return;
                            }
                            String video_urlTemp = level3Model.getList().get(1).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                levelHolder3.level1_img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //高级书法 3
                        LogUtils.showLog("高级书法3");
                        int status = SpUtils.getInstance(context).getInt("shufaStatus", 0);
                        if (status == 1) {
                            if (missing(level3Model.getList(), 2)) {
                                return;
                            }
                            String video_urlTemp = level3Model.getList().get(2).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/11");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // level=3 on the shared sf_zy_lesson path.
                levelHolder3.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //高级书法 更多
                        LogUtils.showLog("高级书法更多");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualitystation/sf_zy_lesson?level=3");
                        activity.getApplicationContext().startActivity(intent);

                    }
                });
                levelHolder3.level_title.setText(level3Model.getBlockName());
                setShuFaLevel3Data(levelHolder3, level3Model);
                break;
            // A four-tile row in ModelHolder, gated by "bcStatus" with "/new/open/12" as the
            // fallback. The middle and high program branches repeat this flow with the same
            // ProgramModel class.
            case CategoryViewHolderType.program_primary_lesson_list_item:
                ModelHolder cjBCHolder = (ModelHolder) holder;
                ProgramModel programModel = (ProgramModel) baseCategoryModel;
                cjBCHolder.ivModel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初级编程 1
                        LogUtils.showLog("初级编程1");
                        // The flag is read through SpUtils.get, while the fallback URL below is
                        // built through SpUtils.getInstance.
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel.getListData(), 0)) {
                                return;
                            }
                            // Item 0's video URL. setProgramModelSubjectCommonData drew this
                            // item's getImg_url on ivModel1, the view being tapped.
                            String video_urlTemp = programModel.getListData().get(0).getVideo_url();
                            // An empty URL is turned away with the toast; a null one goes on to
                            // the player.
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Under the "kytz" base. All three program rows share this page,
                            // whichever tile is tapped.
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }

                    }
                });
                // Item 1; a one-item list makes the tap return.
                cjBCHolder.ivModel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初级编程 2
                        LogUtils.showLog("初级编程2");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel.getListData(), 1)) {
                                return;
                            }
                            String video_urlTemp = programModel.getListData().get(1).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Item 2; needs three items.
                cjBCHolder.ivModel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初级编程 3
                        LogUtils.showLog("初级编程3");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel.getListData(), 2)) {
                                return;
                            }
                            String video_urlTemp = programModel.getListData().get(2).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Tile 4 reads index 3, so it plays only when the list holds four or more items.
                // With three, missing(list, 3) evaluates 3 >= 3 as true and the tap returns.
                cjBCHolder.ivModel4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初级编程 4
                        LogUtils.showLog("初级编程4");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel.getListData(), 3)) {
                                return;
                            }
                            String video_urlTemp = programModel.getListData().get(3).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Opens qualityVideo/12/4 under "vue_task". The middle and high branches use 12/5
                // and 12/6.
                cjBCHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初级编程 更多
                        LogUtils.showLog("初级编程更多");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/qualityVideo/12/4");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                // The title goes on the shared tv_block_title view of ModelHolder.
                cjBCHolder.tvBlockTitle.setText(programModel.getBlockName());
                // Fills up to four image and description slots.
                setProgramData(cjBCHolder, programModel);
                break;
            // Uses the same ProgramModel class and ModelHolder as the primary branch. The
            // listeners match it apart from log text, and more opens ".../qualityVideo/12/5".
            case CategoryViewHolderType.program_middle_lesson_list_item:
                ModelHolder zjBCHolder = (ModelHolder) holder;
                ProgramModel programModel_m = (ProgramModel) baseCategoryModel;
                // Item 0 of this row's list, read at tap time from the captured programModel_m.
                zjBCHolder.ivModel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //中级编程 1
                        LogUtils.showLog("中级编程1");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel_m.getListData(), 0)) {
                                return;
                            }
                            String video_urlTemp = programModel_m.getListData().get(0).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                zjBCHolder.ivModel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //中级编程 2
                        LogUtils.showLog("中级编程2");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel_m.getListData(), 1)) {
                                return;
                            }
                            String video_urlTemp = programModel_m.getListData().get(1).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                zjBCHolder.ivModel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //中级编程 3
                        LogUtils.showLog("中级编程3");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel_m.getListData(), 2)) {
                                return;
                            }
                            String video_urlTemp = programModel_m.getListData().get(2).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }

                    }
                });
                // Index 3 again, so a three-item list leaves this tile inert.
                zjBCHolder.ivModel4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //中级编程 4
                        LogUtils.showLog("中级编程4");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel_m.getListData(), 3)) {
                                return;
                            }
                            String video_urlTemp = programModel_m.getListData().get(3).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Path ends in 12/5.
                zjBCHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //中级编程 更多
                        LogUtils.showLog("中级编程更多");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/qualityVideo/12/5");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                zjBCHolder.tvBlockTitle.setText(programModel_m.getBlockName());
                setProgramData(zjBCHolder, programModel_m);
                break;
            // High program level, identical in flow; more opens ".../qualityVideo/12/6".
            case CategoryViewHolderType.program_high_lesson_list_item:
                ModelHolder gjBCholder = (ModelHolder) holder;
                ProgramModel programModel_h = (ProgramModel) baseCategoryModel;
                // Item 0, same bcStatus gate and checks.
                gjBCholder.ivModel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //高级编程 1
                        LogUtils.showLog("高级编程1");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel_h.getListData(), 0)) {
                                return;
                            }
                            String video_urlTemp = programModel_h.getListData().get(0).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                gjBCholder.ivModel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //高级编程 2
                        LogUtils.showLog("高级编程2");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel_h.getListData(), 1)) {
                                return;
                            }
                            String video_urlTemp = programModel_h.getListData().get(1).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                gjBCholder.ivModel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //高级编程 3
                        LogUtils.showLog("高级编程3");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel_h.getListData(), 2)) {
                                return;
                            }
                            String video_urlTemp = programModel_h.getListData().get(2).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Fourth tile; needs four items.
                gjBCholder.ivModel4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //高级编程 4
                        LogUtils.showLog("高级编程4");
                        int status = SpUtils.get(context).getInt("bcStatus", 0);
                        if (status == 1) {
                            if (missing(programModel_h.getListData(), 3)) {
                                return;
                            }
                            String video_urlTemp = programModel_h.getListData().get(3).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/12");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Path ends in 12/6.
                gjBCholder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //高级编程 更多
                        LogUtils.showLog("高级编程更多");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/qualityVideo/12/6");
                        activity.getApplicationContext().startActivity(intent);
                    }
                });
                gjBCholder.tvBlockTitle.setText(programModel_h.getBlockName());
                setProgramData(gjBCholder, programModel_h);
                break;
            // ModelSubjectModel rows in ModelHolder, gated by "mxStatus" with "/new/open/13" as
            // the fallback. The car branch below repeats this flow with the same classes.
            case CategoryViewHolderType.model_hangtian_list_item:
                ModelHolder hjmxholder = (ModelHolder) holder;
                //航空航天
                ModelSubjectModel modelSubject = (ModelSubjectModel) baseCategoryModel;
                hjmxholder.ivModel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //航空航天模型 1
                        LogUtils.showLog("航天模型1");
                        // Unlike the program rows, this flag is read through SpUtils.getInstance.
                        int status = SpUtils.getInstance(context).getInt("mxStatus", 0);
                        if (status == 1) {
                            if (missing(modelSubject.getListData(), 0)) {
                                return;
                            }
                            // Item 0's URL, from the same getListData list whose image was drawn
                            // on ivModel1.
                            String video_urlTemp = modelSubject.getListData().get(0).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/13");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                hjmxholder.ivModel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //航空航天模型 2
                        LogUtils.showLog("航天模型2");
                        int status = SpUtils.getInstance(context).getInt("mxStatus", 0);
                        if (status == 1) {
                            if (missing(modelSubject.getListData(), 1)) {
                                return;
                            }
                            String video_urlTemp = modelSubject.getListData().get(1).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/13");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                hjmxholder.ivModel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //航空航天模型 3
                        LogUtils.showLog("航天模型3");
                        int status = SpUtils.getInstance(context).getInt("mxStatus", 0);
                        if (status == 1) {
                            if (missing(modelSubject.getListData(), 2)) {
                                return;
                            }
                            String video_urlTemp = modelSubject.getListData().get(2).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/13");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Fourth tile, index 3; needs four items.
                hjmxholder.ivModel4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //航空航天模型 4
                        LogUtils.showLog("航天模型4");
                        int status = SpUtils.getInstance(context).getInt("mxStatus", 0);
                        if (status == 1) {
                            if (missing(modelSubject.getListData(), 3)) {
                                return;
                            }
                            String video_urlTemp = modelSubject.getListData().get(3).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/13");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Opens qualityVideo/13/9 under "vue_task"; the car row uses 13/10.
                hjmxholder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //航空航天  更多
                        LogUtils.showLog("航天模型更多");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/qualityVideo/13/9");
                        // Started from the Activity itself rather than its application context.
                        // The NEW_TASK flag is still set on this Intent.
                        activity.startActivity(intent);
                    }
                });
                hjmxholder.tvBlockTitle.setText(modelSubject.getBlockName());
                // ModelSubjectModel goes through the same four-slot helper as the program rows.
                setModeSubjectData(hjmxholder, modelSubject);
                break;
            // Same holder, model class and mxStatus gate as the hangtian branch. Only the log text
            // and the more path differ.
            case CategoryViewHolderType.model_car_list_item:
                ModelHolder jzmxholder = (ModelHolder) holder;
                //车辆
                ModelSubjectModel module_zx = (ModelSubjectModel) baseCategoryModel;
                // Item 0 of module_zx's list, with the same checks as the hangtian tiles.
                jzmxholder.ivModel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //车辆模型 1
                        LogUtils.showLog("车辆模型1");
                        int status = SpUtils.getInstance(context).getInt("mxStatus", 0);
                        if (status == 1) {
                            if (missing(module_zx.getListData(), 0)) {
                                return;
                            }
                            String video_urlTemp = module_zx.getListData().get(0).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/13");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                jzmxholder.ivModel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //车辆模型 2
                        LogUtils.showLog("车辆模型2");
                        int status = SpUtils.getInstance(context).getInt("mxStatus", 0);
                        if (status == 1) {
                            if (missing(module_zx.getListData(), 1)) {
                                return;
                            }
                            String video_urlTemp = module_zx.getListData().get(1).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/13");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                jzmxholder.ivModel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //车辆模型 3
                        LogUtils.showLog("车辆模型3");
                        int status = SpUtils.getInstance(context).getInt("mxStatus", 0);
                        if (status == 1) {
                            if (missing(module_zx.getListData(), 2)) {
                                return;
                            }
                            String video_urlTemp = module_zx.getListData().get(2).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/13");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                // Index 3; needs four items.
                jzmxholder.ivModel4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //车辆模型 4
                        LogUtils.showLog("车辆模型4");
                        int status = SpUtils.getInstance(context).getInt("mxStatus", 0);
                        if (status == 1) {
                            if (missing(module_zx.getListData(), 3)) {
                                return;
                            }
                            String video_urlTemp = module_zx.getListData().get(3).getVideo_url();
                            if (Objects.equals(video_urlTemp, "")) {
                                Toast(activity.getApplicationContext(), "暂无资源");
                                return;
                            }
                            Intent intent = new Intent(activity.getApplicationContext(), VideoPlayActivity.class);
                            intent.putExtra("video_url", video_urlTemp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            activity.getApplicationContext().getApplicationContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WebDetailBackActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/13");
                            activity.getApplicationContext().startActivity(intent);
                        }
                    }
                });
                jzmxholder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //车辆模型 更多
                        LogUtils.showLog("车辆模型更多");
                        Intent intent = new Intent(activity, WebDetailBackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/qualityVideo/13/10");
                        // Also started from the Activity, as in the hangtian more handler.
                        activity.startActivity(intent);

                    }
                });
                jzmxholder.tvBlockTitle.setText(module_zx.getBlockName());
                setModeSubjectData(jzmxholder, module_zx);
                break;
        }
    }

    /**
     * View lookups only. The two tiles get their listeners in the model_architectural_list_item
     * branch at bind time.
     */
    public static class JianZhuHolder extends ViewHolder {
        ImageView jz, ql;

        public JianZhuHolder(@NonNull View itemView, Context context) {
            super(itemView);
            jz = itemView.findViewById(R.id.jz);
            ql = itemView.findViewById(R.id.ql);
        }
    }

    /**
     * This holder has no case in onBindViewHolder, so its four tiles get fixed listeners here,
     * once per holder, using the Context passed to the constructor. No model data reaches it.
     */
    public static class YYGeXingHhuaHolder extends ViewHolder {
        ImageView image1, image2, image3, image4;

        public YYGeXingHhuaHolder(@NonNull View itemView, Context context) {
            super(itemView);
            image1 = itemView.findViewById(R.id.yy_1);
            image2 = itemView.findViewById(R.id.yy_2);
            image3 = itemView.findViewById(R.id.yy_3);
            image4 = itemView.findViewById(R.id.yy_4);
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("英语闯关");
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", SpUtils.getInstance(context).getString("url", SpUtils.getInstance(context).getString("cg_vue_url", "https://tournament.app.example")) + "/english/customs/choiceUtil");
                    // The Context given to the constructor is reduced to its application context,
                    // which is why NEW_TASK is set above.
                    context.getApplicationContext().startActivity(intent);
                }
            });
            //教材点读机
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //英语课本点读机
                    LogUtils.showLog("英语课本点读机");
                    // A "yyStatus" of 1 opens "/reader/list/1"; any other value opens
                    // "/new/open/9". Both are under "kytz".
                    int status = SpUtils.getInstance(context).getInt("yyStatus", 0);
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (status == 1) {
                        intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/reader/list/1");
                    } else {
                        intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/9");
                    }
                    context.getApplicationContext().startActivity(intent);
                }
            });
            //英语爆破
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //英语爆破
                    LogUtils.showLog("英语爆破");
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // No gate: "/english/game/ball/list" under "kytz".
                    intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/english/game/ball/list");
                    context.getApplicationContext().startActivity(intent);

                }
            });
            //英语打地鼠
            image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //英语打地鼠
                    LogUtils.showLog("英语打地鼠");
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // No gate: "/english/game/hamster/list" under "kytz".
                    intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/english/game/hamster/list");
                    context.getApplicationContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Same pattern as the yy holder: no bind case, and listeners fixed at construction from the
     * constructor's Context.
     */
    public static class YWGeXingHhuaHolder extends ViewHolder {
        ImageView image1, image2, image3, more;

        public YWGeXingHhuaHolder(@NonNull View itemView, Context context) {
            super(itemView);
            more = itemView.findViewById(R.id.more);
            image1 = itemView.findViewById(R.id.yw_1);
            image2 = itemView.findViewById(R.id.yw_2);
            image3 = itemView.findViewById(R.id.yw_3);
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("语文个性化");
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // "/special/selecttype/51" under "vue_task", with no status gate.
                    intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/special/selecttype/51");
                    context.getApplicationContext().startActivity(intent);
                }
            });
            //语文闯关
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //语文闯关
                    LogUtils.showLog("语文闯关");
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The same two-level "url" then "cg_vue_url" lookup as image1 of
                    // YYGeXingHhuaHolder, ending in "/chinese/game/index".
                    intent.putExtra("url", SpUtils.getInstance(context).getString("url", SpUtils.getInstance(context).getString("cg_vue_url", "https://tournament.app.example")) + "/chinese/game/index");
                    context.getApplicationContext().startActivity(intent);
                }
            });
            //生词听写
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "ywStatus" of 1 opens "/chinese/home/5"; otherwise "/new/open/5". Both are
                    // under "kytz".
                    int status = SpUtils.getInstance(context).getInt("ywStatus", 0);
                    //生词听写
                    LogUtils.showLog("生词听写");
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (status == 1) {
                        intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/chinese/home/5");
                    } else {
                        intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/5");

                    }
                    context.getApplicationContext().startActivity(intent);
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("语文更多");
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // "/catelist" under "kytz". The more button of ShuXueGeXingHhuaHolder opens
                    // the same page.
                    intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/catelist");
                    context.getApplicationContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Another constructor-wired holder with no bind case. more is typed as a plain View because it
     * only needs a click listener.
     */
    public static class ShuXueGeXingHhuaHolder extends ViewHolder {
        ImageView image1, image2, image3;
        View more;

        public ShuXueGeXingHhuaHolder(@NonNull View itemView, Context context) {
            super(itemView);
            image1 = itemView.findViewById(R.id.shuxue_gexinghua);
            more = itemView.findViewById(R.id.more);
            image2 = itemView.findViewById(R.id.shuxue_chuangguan);
            image3 = itemView.findViewById(R.id.shuxue_jiaocaijiangjie);
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // "/special/selecttype/21" under "vue_task", ungated.
                    intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/special/selecttype/21");
                    context.getApplicationContext().startActivity(intent);
                }
            });
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The two-level "url" then "cg_vue_url" lookup again, with "/sx/game/index".
                    intent.putExtra("url", SpUtils.getInstance(context).getString("url", SpUtils.getInstance(context).getString("cg_vue_url", "https://tournament.app.example")) + "/sx/game/index");
                    context.getApplicationContext().startActivity(intent);
                }
            });
            //教材讲解
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("数学教材讲解");
                    // "sxStatus" is the same key that gates the xiaoshengchu tiles and
                    // ChuZhongHolder's first tile. A value of 1 opens "/mttext/textlist";
                    // otherwise it falls back to "/new/open/2", the page those also use.
                    int status = SpUtils.getInstance(context).getInt("sxStatus", 0);
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (status == 1) {
                        intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/mttext/textlist");
                    } else {
                        intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/2");
                    }
                    context.getApplicationContext().startActivity(intent);
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("数学更多");
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/catelist");
                    context.getApplicationContext().startActivity(intent);
                }
            });

        }
    }

    /**
     * Constructor-wired like the holders above. Tiles 2 and 3 open WebViewActivity rather than
     * WebDetailBackActivity, and only tile 1 is gated.
     */
    public static class ChuZhongHolder extends ViewHolder {
        ImageView chuzhong_1, chuzhong_2, chuzhong_3;

        public ChuZhongHolder(@NonNull View itemView, Context context) {
            super(itemView);
            chuzhong_1 = itemView.findViewById(R.id.chuzhong_1);
            chuzhong_2 = itemView.findViewById(R.id.chuzhong_2);
            chuzhong_3 = itemView.findViewById(R.id.chuzhong_3);
            chuzhong_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("初中教材同步学--教材讲解");
                    // 1 opens "/sx2/review_book/index" under "kytz"; any other value opens
                    // "/new/open/2".
                    int status = SpUtils.getInstance(context).getInt("sxStatus", 0);
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (status == 1) {
                        intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/sx2/review_book/index");
                    } else {
                        intent.putExtra("url", SpUtils.getInstance(context).getString("kytz", "https://expand.app.example") + "/new/open/2");
                    }
                    context.getApplicationContext().startActivity(intent);
                }
            });
            chuzhong_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chapter list with type=1 under "sx2_course_vue". Tile 3 opens the same
                    // page with type=0.
                    String url = SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/aicourse/chapterList?type=1";
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    context.getApplicationContext().startActivity(intent);
                }
            });
            chuzhong_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("初中教材同步学--同步练习");
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/aicourse/chapterList?type=0");

                    context.getApplicationContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Reads "cg_vue_url" directly, without the outer "url" lookup that the yy, yw and ShuXue
     * holders put in front of it. All three tiles open WebViewActivity with no gate.
     */
    public static class ChuZhongTuoZhanHolder extends ViewHolder {
        ImageView zixue_1, zixue_2, zixue_3;

        public ChuZhongTuoZhanHolder(@NonNull View itemView, Context context) {
            super(itemView);
            zixue_1 = itemView.findViewById(R.id.zixue_1);
            zixue_2 = itemView.findViewById(R.id.zixue_2);
            zixue_3 = itemView.findViewById(R.id.zixue_3);
            //初中自学
            zixue_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same path as ShuXueGeXingHhuaHolder's image2, built from a different lookup
                    // chain.
                    String url = SpUtils.getInstance(context).getString("cg_vue_url", "https://tournament.app.example") + "/sx/game/index";
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    context.getApplicationContext().startActivity(intent);
                }
            });
            //初中自学
            zixue_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = SpUtils.getInstance(context).getString("cg_vue_url", "https://tournament.app.example") + "/english/customs/choiceUtil";
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    context.getApplicationContext().startActivity(intent);
                }
            });
            //初中自学
            zixue_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //错题本
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // "/error/book?is_finish=1" under "sx2_course_vue".
                    intent.putExtra("url", SpUtils.getInstance(context).getString("sx2_course_vue", "https://course.app.example") + "/error/book?is_finish=1");
                    context.getApplicationContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * A single constructor-wired tile. Its base comes from "vue_znzy", a key not read elsewhere in
     * this class, with "/stu/task" appended.
     */
    public static class Primary_intelligentHolder extends ViewHolder {
        ImageView image;

        public Primary_intelligentHolder(@NonNull View itemView, Context context) {
            super(itemView);
            image = itemView.findViewById(R.id.new_home_znzy);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("智能作业");

                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", SpUtils.getInstance(context).getString("vue_znzy", "https://task.app.example") + "/stu/task");
                    context.getApplicationContext().startActivity(intent);


                }
            });

        }
    }

    /**
     * 小学
     */
    private void setXiaoXueData(XiaoXueHolder holder, XiaoXueModel xiaoXueModel) {
        // Thin wrapper that takes the list off the model. The same shape repeats for each model
        // class below, so one helper per holder type does the drawing.
        List<XiaoXueData> list = xiaoXueModel.getList();
        setXiaoXueCommonData(holder, list);
    }

    /**
     * 初中-同步
     */
    private void setChuZhongTbData(ChuzhongLevelHolder holder, ChuZhongTbModel model) {
        // ChuZhongTbModel, ChuZhongPyModel and ChuZhongZkModel each return a List<ChuZhongData>,
        // and all three end in setChuZhongCommonData.
        List<ChuZhongData> list = model.getList();
        setChuZhongCommonData(holder, list);

    }

    /**
     * 初中-培优
     */
    private void setChuZhongPyData(ChuzhongLevelHolder holder, ChuZhongPyModel model) {
        List<ChuZhongData> list = model.getList();
        setChuZhongCommonData(holder, list);
    }

    /**
     * 初中-指考
     */
    private void setChuZhongZkData(ChuzhongLevelHolder holder, ChuZhongZkModel model) {
        List<ChuZhongData> list = model.getList();
        setChuZhongCommonData(holder, list);
    }

    /**
     * 书法-初级
     */
    private void setShuFaLevel1Data(ShuFaLevelHolder holder, ShuFaLevelModel model) {

        // The three level models share setShuFaLevelSubjectCommonData, since they all return
        // List<ShuFaCommonData>.
        List<ShuFaCommonData> list = model.getList();
        setShuFaLevelSubjectCommonData(holder, list);
    }

    /**
     * 书法-中级
     */
    private void setShuFaLevel2Data(ShuFaLevelHolder holder, ShuFaLeve2Model model) {
        List<ShuFaCommonData> list = model.getList();
        setShuFaLevelSubjectCommonData(holder, list);
    }

    /**
     * 书法-高级
     */
    private void setShuFaLevel3Data(ShuFaLevelHolder holder, ShuFaLevel3Model model) {
        List<ShuFaCommonData> list = model.getList();
        setShuFaLevelSubjectCommonData(holder, list);
    }


    /**
     * 书法同步课程
     */
    private void setShuFaSsktProgramData(ShuFaSsktHolder holder, ShuFaSsktModel model) {
        // Routes the sskt list to its three-slot helper.
        List<ShuFaSsktData> list = model.getList();
        setShuFaSsktProgramModelSubjectCommonData(holder, list);
    }

    /**
     * 书法字帖
     */
    private void setShuFaTbsfData(ShuFaTbsfHolder holder, ShuFaTbsfModel model) {
        // Routes the tbsf list to its text-only helper.
        List<ShuFaTbsfData> list = model.getList();
        setShuFaTbsfProgramModelSubjectCommonData(holder, list);
    }

    /**
     * Program models expose getListData rather than getList. Their list goes to the four-slot
     * ModelHolder helper.
     */
    private void setProgramData(ModelHolder holder, ProgramModel model) {
        List<CommonData> listData = model.getListData();
        setProgramModelSubjectCommonData(holder, listData);
    }


    /**
     * Model-subject rows use the same helper as program rows, so all five ModelHolder types are
     * filled by one routine.
     */
    private void setModeSubjectData(ModelHolder holder, ModelSubjectModel modelSubject) {
        List<CommonData> listData = modelSubject.getListData();
        setProgramModelSubjectCommonData(holder, listData);
    }


    /**
     * Fills up to four ModelHolder tiles, working from index 3 down to 0. A slot is touched only
     * when the list reaches its index, and a null or empty list returns before anything is set.
     * Example: with three items, the size > 3 block is skipped and slots 3, 2 and 1 receive items
     * 2, 1 and 0, while ivModel4 and tvDesc4 are left as they were.
     */
    private void setProgramModelSubjectCommonData(ModelHolder holder, List<CommonData> listData) {
        if (listData == null || listData.isEmpty()) {
            return;
        }

        // size > 3 means index 3 exists, so the fourth slot is filled only by lists of four or
        // more.
        if (listData.size() > 3) {
            CommonData videoItem4 = listData.get(3);
            String name = videoItem4.getName();
            String img_url = videoItem4.getImg_url();
            // The fourth argument is 8 dp converted to pixels for this holder's context, for
            // example 16 on a screen of density 2.0. The Activity is passed as the loader's first
            // argument.
            ImagePicker.getInstance().getImageLoader().displayImage(activity, img_url, holder.ivModel4, DensityUtils.dip2px(holder.itemView.getContext(), 8));
            holder.tvDesc4.setText(name);
        }
        if (listData.size() > 2) {
            CommonData videoItem3 = listData.get(2);
            String name = videoItem3.getName();
            String img_url = videoItem3.getImg_url();
            ImagePicker.getInstance().getImageLoader().displayImage(activity, img_url, holder.ivModel3, DensityUtils.dip2px(holder.itemView.getContext(), 8));
            holder.tvDesc3.setText(name);

        }
        if (listData.size() > 1) {
            CommonData videoItem2 = listData.get(1);
            String name = videoItem2.getName();
            String img_url = videoItem2.getImg_url();
            ImagePicker.getInstance().getImageLoader().displayImage(activity, img_url, holder.ivModel2, DensityUtils.dip2px(holder.itemView.getContext(), 8));
            holder.tvDesc2.setText(name);
        }
        // Given the empty check above, this block runs for every list that gets this far.
        if (listData.size() > 0) {
            CommonData videoItem1 = listData.get(0);
            String name = videoItem1.getName();
            String img_url = videoItem1.getImg_url();
            ImagePicker.getInstance().getImageLoader().displayImage(activity, img_url, holder.ivModel1, DensityUtils.dip2px(holder.itemView.getContext(), 8));
            holder.tvDesc1.setText(name);
        }

    }


    /**
     * Writes each present item's content text into both tv_n and tv_inner_n and draws no images.
     * It uses the same descending size checks as the four-slot helper, capped at three slots.
     */
    private void setShuFaTbsfProgramModelSubjectCommonData(ShuFaTbsfHolder holder, List<ShuFaTbsfData> listData) {
        if (listData == null || listData.isEmpty()) {
            return;
        }

        if (listData.size() > 2) {
            ShuFaTbsfData videoItem3 = listData.get(2);
            String name = videoItem3.getContent();
            videoItem3.getId();
            holder.tv_3.setText(name);
            holder.tv_inner_3.setText(name);
        }
        if (listData.size() > 1) {
            ShuFaTbsfData videoItem2 = listData.get(1);
            String name = videoItem2.getContent();
            videoItem2.getId();
            holder.tv_2.setText(name);
            holder.tv_inner_2.setText(name);
        }
        if (listData.size() > 0) {
            ShuFaTbsfData videoItem1 = listData.get(0);
            String name = videoItem1.getContent();
            videoItem1.getId();
            holder.tv_1.setText(name);
            holder.tv_inner_1.setText(name);
        }

    }

    /**
     * Each name goes to level1_tvN and its cover to level1_imgN, the same image view that the
     * bind-time listener plays from.
     */
    private void setShuFaLevelSubjectCommonData(ShuFaLevelHolder holder, List<ShuFaCommonData> listData) {
        if (listData == null || listData.isEmpty()) {
            return;
        }

        // With two items this block is skipped, so level1_img3 keeps whatever it showed before.
        if (listData.size() > 2) {
            ShuFaCommonData videoItem3 = listData.get(2);
            String name = videoItem3.getName();
            videoItem3.getId();
            videoItem3.getVideo_url();
            String cover = videoItem3.getCover();
            holder.level1_tv3.setText(name);
            ImagePicker.getInstance().getImageLoader().displayImage(activity, cover, holder.level1_img3, DensityUtils.dip2px(holder.itemView.getContext(), 8));
        }
        if (listData.size() > 1) {
            ShuFaCommonData videoItem2 = listData.get(1);
            String name = videoItem2.getName();
            videoItem2.getId();
            videoItem2.getVideo_url();
            String cover = videoItem2.getCover();
            holder.level1_tv2.setText(name);
            ImagePicker.getInstance().getImageLoader().displayImage(activity, cover, holder.level1_img2, DensityUtils.dip2px(holder.itemView.getContext(), 8));
        }
        if (listData.size() > 0) {
            ShuFaCommonData videoItem1 = listData.get(0);
            String name = videoItem1.getName();
            videoItem1.getId();
            videoItem1.getVideo_url();
            String cover = videoItem1.getCover();
            holder.level1_tv1.setText(name);
            ImagePicker.getInstance().getImageLoader().displayImage(activity, cover, holder.level1_img1, DensityUtils.dip2px(holder.itemView.getContext(), 8));
        }
    }

    /**
     * Writes chapter_name text and draws the video_img cover for up to three sskt slots.
     */
    private void setShuFaSsktProgramModelSubjectCommonData(ShuFaSsktHolder holder, List<ShuFaSsktData> listData) {
        if (listData == null || listData.isEmpty()) {
            return;
        }

        if (listData.size() > 2) {
            ShuFaSsktData videoItem3 = listData.get(2);
            String chapter_name = videoItem3.getChapter_name();
            videoItem3.getVideo_url();
            String video_img = videoItem3.getVideo_img();
            videoItem3.getChapter_id();
            ImagePicker.getInstance().getImageLoader().displayImage(activity, video_img, holder.sskt_img_3, DensityUtils.dip2px(holder.itemView.getContext(), 8));
            holder.sskt_tv_3.setText(chapter_name);
        }
        if (listData.size() > 1) {
            ShuFaSsktData videoItem2 = listData.get(1);
            String chapter_name = videoItem2.getChapter_name();
            videoItem2.getVideo_url();
            String video_img = videoItem2.getVideo_img();
            videoItem2.getChapter_id();
            ImagePicker.getInstance().getImageLoader().displayImage(activity, video_img, holder.sskt_img_2, DensityUtils.dip2px(holder.itemView.getContext(), 8));
            holder.sskt_tv_2.setText(chapter_name);
        }
        if (listData.size() > 0) {
            ShuFaSsktData videoItem1 = listData.get(0);
            String chapter_name = videoItem1.getChapter_name();
            videoItem1.getVideo_url();
            String video_img = videoItem1.getVideo_img();
            videoItem1.getChapter_id();
            ImagePicker.getInstance().getImageLoader().displayImage(activity, video_img, holder.sskt_img_1, DensityUtils.dip2px(holder.itemView.getContext(), 8));
            holder.sskt_tv_1.setText(chapter_name);
        }
    }

    /**
     * Writes the name and draws the cover. The xiaoxue_img_n views also serve as the tap targets
     * set in onBindViewHolder.
     */
    private void setXiaoXueCommonData(XiaoXueHolder holder, List<XiaoXueData> listData) {
        if (listData == null || listData.isEmpty()) {
            return;
        }
        if (listData.size() > 2) {
            XiaoXueData videoItem_3 = listData.get(2);
            String name = videoItem_3.getName();
            String cover = videoItem_3.getCover();
            videoItem_3.getId();
            videoItem_3.getVideo_url();
            ImagePicker.getInstance().getImageLoader().displayImage(activity, cover, holder.xiaoxue_img_3, DensityUtils.dip2px(holder.itemView.getContext(), 8));
            holder.xiaoxue_tv_3.setText(name);
        }
        if (listData.size() > 1) {
            XiaoXueData videoItem2 = listData.get(1);
            String name = videoItem2.getName();
            String cover = videoItem2.getCover();
            videoItem2.getId();
            videoItem2.getVideo_url();
            ImagePicker.getInstance().getImageLoader().displayImage(activity, cover, holder.xiaoxue_img_2, DensityUtils.dip2px(holder.itemView.getContext(), 8));
            holder.xiaoxue_tv_2.setText(name);
        }
        if (listData.size() > 0) {
            XiaoXueData videoItem1 = listData.get(0);
            String name = videoItem1.getName();
            String cover = videoItem1.getCover();
            videoItem1.getId();
            videoItem1.getVideo_url();
            ImagePicker.getInstance().getImageLoader().displayImage(activity, cover, holder.xiaoxue_img_1, DensityUtils.dip2px(holder.itemView.getContext(), 8));
            holder.xiaoxue_tv_1.setText(name);
        }
    }


    /**
     * Text only. Each name is written into both the outer and the inner text view of its slot,
     * while the compat_n containers are what the listeners watch.
     */
    private void setChuZhongCommonData(ChuzhongLevelHolder holder, List<ChuZhongData> listData) {
        if (listData == null || listData.isEmpty()) {
            return;
        }
        if (listData.size() > 2) {
            ChuZhongData videoItem3 = listData.get(2);
            String name = videoItem3.getName();
            videoItem3.getId();
            holder.chuzhong_level1_tv_3.setText(name);
            holder.chuzhong_level1_tv_inner_3.setText(name);
        }
        if (listData.size() > 1) {
            ChuZhongData videoItem2 = listData.get(1);
            String name = videoItem2.getName();
            videoItem2.getId();
            holder.chuzhong_level1_tv_2.setText(name);
            holder.chuzhong_level1_tv_inner_2.setText(name);
        }
        if (listData.size() > 0) {
            ChuZhongData videoItem1 = listData.get(0);
            String name = videoItem1.getName();
            videoItem1.getId();
            holder.chuzhong_level1_tv_1.setText(name);
            holder.chuzhong_level1_tv_inner_1.setText(name);
        }

    }

    /**
     * The model's getType value is what RecyclerView passes to onCreateViewHolder and later
     * returns from holder.getItemViewType. A value with no case in the switch still gets a holder
     * from the factory, but onBindViewHolder then does nothing for it.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    /**
     * The size of the list given to setList; the list must already be set when the RecyclerView
     * calls this.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the caller's list itself and does not notify the RecyclerView. After swapping or
     * editing the list, the caller has to call one of the adapter's notify methods for rows to
     * refresh.
     */
    public void setList(List<BaseCategoryModel> list) {
        this.list = list;
    }

    /**
     * View lookups only. Listeners, title and tile data arrive in the primary_xiaoshengchu branch
     * of onBindViewHolder.
     */
    public static class XiaoXueHolder extends ViewHolder {
        ImageView more;
        TextView xiaoxue_title, xiaoxue_tv_1, xiaoxue_tv_2, xiaoxue_tv_3;
        ImageView xiaoxue_img_1, xiaoxue_img_2, xiaoxue_img_3;

        public XiaoXueHolder(@NonNull View itemView, Context context) {
            super(itemView);
            xiaoxue_title = itemView.findViewById(R.id.xiaoxue_title);
            more = itemView.findViewById(R.id.more);
            xiaoxue_tv_1 = itemView.findViewById(R.id.xiaoxue_tv_1);
            xiaoxue_tv_2 = itemView.findViewById(R.id.xiaoxue_tv_2);
            xiaoxue_tv_3 = itemView.findViewById(R.id.xiaoxue_tv_3);
            xiaoxue_img_1 = itemView.findViewById(R.id.xiaoxue_img_1);
            xiaoxue_img_2 = itemView.findViewById(R.id.xiaoxue_img_2);
            xiaoxue_img_3 = itemView.findViewById(R.id.xiaoxue_img_3);
        }
    }

    /**
     * Shared by the three junior-high branches. compat_n are the clickable tile containers, and
     * the title and texts are set at bind.
     */
    public static class ChuzhongLevelHolder extends ViewHolder {
        TextView chuzhong_title, chuzhong_level1_tv_1, chuzhong_level1_tv_2, chuzhong_level1_tv_3;
        TextView chuzhong_level1_tv_inner_1, chuzhong_level1_tv_inner_2, chuzhong_level1_tv_inner_3;
        LinearLayoutCompat compat_1, compat_2, compat_3;
        ImageView more;


        public ChuzhongLevelHolder(@NonNull View itemView, Context context) {
            super(itemView);
            chuzhong_title = itemView.findViewById(R.id.chuzhong_title);
            chuzhong_level1_tv_inner_1 = itemView.findViewById(R.id.chuzhong_level1_tv_inner_1);
            chuzhong_level1_tv_inner_2 = itemView.findViewById(R.id.chuzhong_level1_tv_inner_2);
            chuzhong_level1_tv_inner_3 = itemView.findViewById(R.id.chuzhong_level1_tv_inner_3);
            compat_1 = itemView.findViewById(R.id.compat_1);
            more = itemView.findViewById(R.id.more);
            compat_2 = itemView.findViewById(R.id.compat_2);
            compat_3 = itemView.findViewById(R.id.compat_3);
            chuzhong_level1_tv_1 = itemView.findViewById(R.id.chuzhong_level1_tv_1);
            chuzhong_level1_tv_2 = itemView.findViewById(R.id.chuzhong_level1_tv_2);
            chuzhong_level1_tv_3 = itemView.findViewById(R.id.chuzhong_level1_tv_3);
            // Attached once at construction. For rows bound by the switch, onBindViewHolder sets a
            // new listener on compat_1 that replaces this one.
            compat_1.setOnClickListener(new View.OnClickListener() {

                final int position = getAdapterPosition();

                @Override
                public void onClick(View v) {
                    LogUtils.showLog(position + "--aaaaa");


                }
            });
        }
    }

    /**
     * shufa_top_1 gets a fixed listener here. shufa_top_2 gets a log-only one that the header
     * branch of onBindViewHolder replaces.
     */
    public static class ShuTopHolder extends ViewHolder {
        ImageView shufa_top_1, shufa_top_2;

        public ShuTopHolder(@NonNull View itemView, Context context) {
            super(itemView);
            shufa_top_1 = itemView.findViewById(R.id.shufa_top_1);
            shufa_top_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("书法朋友圈");

                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // "/activity/sf_clock/index?page_from=1" under "vue_task", ungated and
                    // independent of any model.
                    intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/activity/sf_clock/index?page_from=1");
                    context.getApplicationContext().startActivity(intent);
                }
            });
            shufa_top_2 = itemView.findViewById(R.id.shufa_top_2);
            shufa_top_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("书法顶部2");
                }
            });
        }
    }

    /**
     * Lets the anonymous listeners show a message through ToastUtils with a short call. The
     * listeners pass the application context.
     */
    private void Toast(Context applicationContext, String msg) {
        ToastUtils.showToast(applicationContext,msg);
    }

    /**
     * True when the list has no item at the given index.
     */
    private static boolean missing(List<?> list, int index) {
        // The list must be non-null, because size() is called on it directly. Example: for a
        // two-item list, missing(list, 1) evaluates 1 >= 2 as false and missing(list, 2) evaluates
        // 2 >= 2 as true, so tiles 1 and 2 act and tile 3 returns.
        return index >= list.size();
    }


    /**
     * View lookups only. The three tiles and more get their listeners in the
     * jPenmanship_syn_shufa_lesson_list_item branch.
     */
    public static class ShuFaSsktHolder extends ViewHolder {
        TextView tvBlockTitle, sskt_tv_1, sskt_tv_2, sskt_tv_3;
        ImageView sskt_img_1, sskt_img_2, sskt_img_3, more;

        public ShuFaSsktHolder(@NonNull View itemView, Context context) {
            super(itemView);
            tvBlockTitle = itemView.findViewById(R.id.sskt_title);
            sskt_img_1 = itemView.findViewById(R.id.sskt_img_1);
            sskt_img_2 = itemView.findViewById(R.id.sskt_img_2);
            sskt_img_3 = itemView.findViewById(R.id.sskt_img_3);
            sskt_tv_1 = itemView.findViewById(R.id.sskt_tv_1);
            sskt_tv_2 = itemView.findViewById(R.id.sskt_tv_2);
            sskt_tv_3 = itemView.findViewById(R.id.sskt_tv_3);
            more = itemView.findViewById(R.id.more);
        }
    }

    /**
     * more is wired here to the fixed page "/qualityStation/stu/select_chapter". The three
     * shufa_zt containers get their listeners at bind.
     */
    public static class ShuFaTbsfHolder extends ViewHolder {
        TextView tbsf_title, tv_1, tv_2, tv_3;
        TextView tv_inner_1, tv_inner_2, tv_inner_3;
        ImageView more;
        LinearLayoutCompat shufa_zt_1, shufa_zt_2, shufa_zt_3;

        public ShuFaTbsfHolder(@NonNull View itemView, Context context) {
            super(itemView);
            tbsf_title = itemView.findViewById(R.id.tbsf_title);
            tv_inner_3 = itemView.findViewById(R.id.tv_inner_3);
            tv_inner_2 = itemView.findViewById(R.id.tv_inner_2);
            tv_inner_1 = itemView.findViewById(R.id.tv_inner_1);
            shufa_zt_1 = itemView.findViewById(R.id.shufa_zt_1);
            shufa_zt_2 = itemView.findViewById(R.id.shufa_zt_2);
            shufa_zt_3 = itemView.findViewById(R.id.shufa_zt_3);
            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_2 = itemView.findViewById(R.id.tv_2);
            tv_3 = itemView.findViewById(R.id.tv_3);
            more = itemView.findViewById(R.id.more);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("字帖");
                    Intent intent = new Intent(context, WebDetailBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", SpUtils.getInstance(context).getString("vue_task", "https://task.app.example") + "/qualityStation/stu/select_chapter");
                    context.getApplicationContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Shared by the primary, middle and high level branches, which fill its three name and cover
     * pairs and attach tile and more listeners.
     */
    public static class ShuFaLevelHolder extends ViewHolder {
        ImageView more;
        TextView level_title, level1_tv1, level1_tv2, level1_tv3;
        ImageView level1_img1, level1_img2, level1_img3;

        public ShuFaLevelHolder(@NonNull View itemView, Context context) {
            super(itemView);
            more = itemView.findViewById(R.id.more);
            level_title = itemView.findViewById(R.id.level_title);
            level1_tv1 = itemView.findViewById(R.id.level1_tv1);
            level1_tv2 = itemView.findViewById(R.id.level1_tv2);
            level1_tv3 = itemView.findViewById(R.id.level1_tv3);
            level1_img1 = itemView.findViewById(R.id.level1_img1);
            level1_img2 = itemView.findViewById(R.id.level1_img2);
            level1_img3 = itemView.findViewById(R.id.level1_img3);
        }
    }

    /**
     * Four-tile holder shared by the three program branches and the two model branches. The
     * AppCompatImageView tiles are both the image slots and the tap targets.
     */
    public static class ModelHolder extends ViewHolder {

        AppCompatImageView ivModel1, ivModel2, ivModel3, ivModel4;
        TextView tvDesc1, tvDesc2, tvDesc3, tvDesc4;
        TextView tvBlockTitle;
        ImageView more;

        public ModelHolder(@NonNull View itemView, Context context) {
            super(itemView);
            more = itemView.findViewById(R.id.more);
            tvBlockTitle = itemView.findViewById(R.id.tv_block_title);
            ivModel1 = itemView.findViewById(R.id.iv_mode_1);
            ivModel2 = itemView.findViewById(R.id.iv_mode_2);
            ivModel3 = itemView.findViewById(R.id.iv_mode_3);
            ivModel4 = itemView.findViewById(R.id.iv_mode_4);
            tvDesc1 = itemView.findViewById(R.id.tv_model_desc_1);
            tvDesc2 = itemView.findViewById(R.id.tv_model_desc_2);
            tvDesc3 = itemView.findViewById(R.id.tv_model_desc_3);
            tvDesc4 = itemView.findViewById(R.id.tv_model_desc_4);
        }
    }

    /**
     * Common base for the other nested holders, so the adapter's type parameter covers all of
     * them. It adds nothing to RecyclerView.ViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
