/*
 * Shows the knowledge points of one catalog section passed in as a CatalogKnowledgeBean. init
 * takes the title and the count text from the bean and binds its knowledge list to a list view
 * through the inner adapter. Tapping an item shows the open dialog when the section's is_open is
 * "0"; otherwise it starts PrimLearnKnowledgeActivity with that knowledge point. A second method
 * list is bound to the same adapter and left hidden.
 */
package com.sybelia.student.math.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math.bean.CatalogKnowledgeBean;
import com.sybelia.student.math.bean.ChapterLevelBean;
import com.sybelia.student.math.bean.KnowledgeData;
import com.sybelia.student.util.GlobalTools;

import java.util.ArrayList;
import java.util.List;

public class ChapterInfoActivity extends BaseActivity {
    SetListViewAdapter adapter;
    private TextView know_num;
    private TextView text_method;
    private ListView method_num_list;
    private ListView know_num_list;
    List<KnowledgeData> listStrData = null;
    ArrayList<Integer> listImageData = null;
    private ImageView top_btnback;
    private TextView top_infotxt;
    private Intent intent = null;
    private Bundle bundle = null;
    private ChapterLevelBean chapterBean = null;
    private List<KnowledgeData> knowledge_list = null;
    KnowledgeData knowledgeData = null;
    CatalogKnowledgeBean catalogKnowledgeBean = null;
    String is_open = "";
    String cataLogName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chapter);
        init();
    }

    public void init() {

        // The extras and the catalogKnowledgeBean entry must be present, since init dereferences
        // both without a null check.
        bundle = getIntent().getExtras();
        cataLogName = bundle.getString("name");
        catalogKnowledgeBean = (CatalogKnowledgeBean) bundle.getSerializable("catalogKnowledgeBean");
        // is_open is read once here and checked on every item tap, so the gate follows the bean's
        // value at launch.
        is_open = catalogKnowledgeBean.getIs_open();
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_infotxt.setText(catalogKnowledgeBean.getCatalog_name());
        listStrData = catalogKnowledgeBean.getKnowledge_list();//知识点条目集合
        listImageData = new ArrayList<Integer>();

        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        know_num = (TextView) findViewById(R.id.know_num);
        know_num.setText("本节有" + catalogKnowledgeBean.getKnowledge_number() + "个知识点");
        know_num_list = (ListView) findViewById(R.id.know_num_list);
        // listImageData is passed in empty; the adapter only stores it and draws the same icon on
        // every row.
        adapter = new SetListViewAdapter(ChapterInfoActivity.this, listStrData, listImageData);
        know_num_list.setAdapter(adapter);
        Boolean gradeBoolean = false;
        if (gradeBoolean == true) {//判断是否显示方法点列表
            method_num_list.setVisibility(View.VISIBLE);
            text_method.setVisibility(View.VISIBLE);
        }
        know_num_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Only the exact string "0" locks the list; any other value, including empty, lets
                // the tap open the knowledge point.
                if ("0".equals(is_open)) {
                    GlobalTools.show_open_dialog(ChapterInfoActivity.this);
                } else {
                    // The item is taken by position from the bean's knowledge list, the same list
                    // the adapter counts, so rows and taps stay aligned.
                    knowledgeData = catalogKnowledgeBean.getKnowledge_list().get(position);
                    intent = new Intent();
                    intent.setClass(ChapterInfoActivity.this, PrimLearnKnowledgeActivity.class);
                    intent.putExtra("knowledgeData", knowledgeData);
                    intent.putExtra("is_open", is_open);
                    startActivity(intent);
                }
            }
        });
        text_method = (TextView) findViewById(R.id.text_method);
        method_num_list = (ListView) findViewById(R.id.method_num_list);
        // The method list reuses the knowledge adapter and starts invisible, so it would show the
        // same knowledge rows if made visible.
        method_num_list.setAdapter(adapter);
        method_num_list.setVisibility(View.INVISIBLE);
        text_method.setVisibility(View.INVISIBLE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
        }
    }

    /**
     * Turns a list of knowledge points into rows, each showing a name beside a fixed video icon.
     */
    class SetListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;
        List<KnowledgeData> itemData;
        ArrayList<Integer> imageData;

        public SetListViewAdapter(Context context, List<KnowledgeData> itemData,
                                  ArrayList<Integer> imageData) {
            this.context = context;
            this.itemData = itemData;//知识点条目集合
            this.imageData = imageData;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return itemData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the KnowledgeData at it; the click handler reads
            // the bean's list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so the holder set
            // as the tag is built fresh each time.
            View view = mInflater.inflate(R.layout.view_chapter_item, null);
            ViewHolder holder = new ViewHolder();
            holder.set_item_icon = (ImageView) view.findViewById(R.id.set_item_icon);
            holder.set_item_knowLedgeName = (TextView) view.findViewById(R.id.set_item_knowLedgeName);
            holder.set_item_arrow = (Button) view.findViewById(R.id.set_item_arrow);
            holder.set_item_knowLedgeName.setText(itemData.get(position).getName());
            holder.set_item_icon.setBackgroundResource(R.drawable.chapter_knowledge_video);
            view.setTag(holder);
            return view;
        }

        /**
         * Holds the row's icon, name label and arrow button; the arrow is looked up but never
         * changed.
         */
        public class ViewHolder {
            public ImageView set_item_icon;
            public TextView set_item_knowLedgeName;
            public Button set_item_arrow;
        }
    }
}
