/*
 * Sizes GridView items so that a whole number of equal columns fills the grid. The first call on a
 * measured grid turns a dp item width and gap into a column count, sets the spacing and stores the
 * count in the grid's tag. Each item then gets the width that splits the inner width between those
 * columns.
 */
package com.sybelia.model_lib.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 *  视图工具类
 */
public class ViewUtils {

    /** 网格视图item绑定键 */
    public static int GRIDVIEW_ITEM = 538063958;

    /**
     *  该方法主要是解决GridView无法按比列分列问题
     * @param v  item视图
     * @param parent GridView body
     * @param w  item dp宽度
     * @param m  item之间的距离 dp
     * @param hm item之间的高低距离 dp
     * @param isWh 是否保持宽高相等
     */
    public static void setGridViewItemWith(View v, ViewGroup parent, int w, int m, int hm, boolean isWh){
        // Items of any other parent keep their size.
        if(!(parent instanceof GridView)){ return;}

        //由于GridView的宽度计算要在Activity绘制页面之后，所以会出现宽度为0的情况,凡是GridView为宽度0时，直接跳出当前方法并在parent再次绘制时进行设置
        if(v.getTag(GRIDVIEW_ITEM) != null){ return; };

        if(parent.getWidth() == 0){ return; }

        GridView pv = (GridView) parent;
        Object cnt = pv.getTag(GRIDVIEW_ITEM);
        int num = 1;
        float sdk = pv.getContext().getResources().getDisplayMetrics().density;
        if(cnt == null){
            // Column count from dp values scaled by density and rounded down: an inner width of
            // 1080 px with w 100, m 10 and density 3 gives 1080 / 330 = 3. Once stored in the tag,
            // the count is not recomputed for this grid.
            num = (int) ((pv.getWidth() - pv.getPaddingLeft() - pv.getPaddingRight()) / ((w + m) * sdk));
            pv.setVerticalSpacing((int) (hm * sdk));
            pv.setHorizontalSpacing((int) (m * sdk));
            pv.setNumColumns(num > 0 ? num : 1);
            pv.setTag(GRIDVIEW_ITEM, num > 0 ? num : 1);
        }

        cnt = v.getTag(GRIDVIEW_ITEM);
        if(cnt == null){
            //计算可用的总宽度
            int maxW =pv.getWidth() - pv.getPaddingLeft() - pv.getPaddingRight();
            // Item width shares out what is left after the gaps between columns: with the numbers
            // above, (1080 - 10*3*2) / 3 = 340 px.
            int ow = (int) ((maxW - (sdk * m *((int)pv.getTag(GRIDVIEW_ITEM) -1)))/ (int)pv.getTag(GRIDVIEW_ITEM));

            ViewGroup.LayoutParams lp = v.getLayoutParams();

            // An item without layout params keeps its size.
            if(lp == null){ return;}

            lp.width = ow;

            //若是宽高一致，则设置高度跟宽度一致
            if(isWh){
                lp.height = ow;
            }

            v.setLayoutParams(lp);
        }

        return ;

    }
}
