/*
 * Shows one category page, chosen by a CategoriesType value, as a vertical RecyclerView filled by
 * a CategoriesCommonPresenter. newIns stores the type in the arguments and wires a presenter whose
 * callback is this fragment. onCreateView reads the type back and inflates the list only for the
 * five known types. Each onResume asks the presenter for data, and the result comes back through
 * onParserResult, which hands the rows to the adapter. For any other type the view is a bare
 * TextView and no request is made.
 */
package com.sybelia.model_hn.fragment.homecategory;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybelia.model_hn.R;
import com.sybelia.model_hn.fragment.homecategory.adapter.CategoryAdapter;
import com.sybelia.model_hn.fragment.homecategory.bean.CategoriesCommonPresenter;
import com.sybelia.model_hn.fragment.homecategory.callBack.CategoriesCommonCallBack;
import com.sybelia.model_hn.fragment.homecategory.decoration.RecycleViewDivider;
import com.sybelia.model_hn.fragment.homecategory.model.BaseCategoryModel;
import com.sybelia.model_lib.base.BaseFragment;

import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 小学、初中、书法、规划课、建模课共用的分类页
 */
public class CategoriesCommonFragment extends BaseFragment implements View.OnClickListener, CategoriesCommonCallBack {
    private RecyclerView recycler;
    /**
     * Defaults to Primary_type and is overwritten from the arguments in onCreateView.
     */
    private int type = CategoriesType.Primary_type;
    private CategoriesCommonPresenter categoriesCommonPresenter;
    private CategoryAdapter categoryAdapter;

    /**
     * The type travels in the arguments under the key "CategoriesType", and the presenter is
     * created up front with this fragment as its callback.
     */
    public static CategoriesCommonFragment newIns(@CategoriesType int Type) {
        CategoriesCommonFragment homeFragment = new CategoriesCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CategoriesType",Type);
        homeFragment.setArguments(bundle);
        CategoriesCommonPresenter categoriesCommonPresenter = CategoriesCommonPresenter.create();
        categoriesCommonPresenter.setCallBack(homeFragment);
        homeFragment.setCategoriesCommonPresenter(categoriesCommonPresenter);
        return homeFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments =getArguments();
        if (arguments != null){
            // Bundle.getInt returns 0 when the key is absent, which matches none of the five
            // types, so such a fragment shows only an empty TextView.
            type = arguments.getInt("CategoriesType");
        }

        if (type == CategoriesType.Primary_type
                || type == CategoriesType.Junior_High_type
                || type == CategoriesType.Penmanship_type
                || type == CategoriesType.Programming_type
                || type == CategoriesType.ModelSubject_type ) {
             return loadViews(inflater,container,type );
        } else {
            // Fallback view for unknown types; recycler and categoryAdapter stay null here, and
            // onResume checks the same five types before requesting.
            return new TextView(getContext());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == CategoriesType.ModelSubject_type
                || type == CategoriesType.Primary_type
                || type == CategoriesType.Junior_High_type
                || type == CategoriesType.Penmanship_type
                || type == CategoriesType.Programming_type ) {
            // Runs on every resume, so data is requested again each time the page returns to the
            // foreground.
            requestData(type);
        }
    }

    @Override
    public void onClick(View view) {
    }

    private View loadViews(LayoutInflater inflater, ViewGroup container,int type) {
        View view = inflater.inflate(R.layout.fragment_categories_common_layout, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.rv_category_layout);
        categoryAdapter = CategoryAdapter.create(getActivity());

        recycler.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recycler.setItemAnimator(defaultItemAnimator);
        // 15dp is converted to pixels for the screen density and passed to RecycleViewDivider
        // together with the divider_bg colour.
        RecycleViewDivider divider = new RecycleViewDivider(view.getContext(), LinearLayoutManager.HORIZONTAL,
                DensityUtils.dip2px(inflater.getContext(), 15f),
                ContextCompat.getColor(inflater.getContext(), R.color.divider_bg)
                );
        recycler.addItemDecoration(divider);
        return view;
    }


    public void requestData(int type){
        // Creates the presenter here when the fragment was built without newIns; it is then kept
        // for later calls.
        if (categoriesCommonPresenter == null) {
            categoriesCommonPresenter = CategoriesCommonPresenter.create();
            categoriesCommonPresenter.setCallBack(this);
        }
        categoriesCommonPresenter.requestData(getActivity(),type);
    }

    public void setCategoriesCommonPresenter(CategoriesCommonPresenter categoriesCommonPresenter) {
        this.categoriesCommonPresenter = categoriesCommonPresenter;
    }

    @Override
    public void onParserResult(List<BaseCategoryModel> listData) {
        // Null or empty results are ignored, which leaves the rows already shown.
        if(listData == null || listData.isEmpty()){
            return;
        }
        categoryAdapter.setList(listData);
        // The adapter is attached only on the first non-empty result. Later results refresh
        // positions 0 to size-1; for example, a 6-row result notifies positions 0 to 5.
        if (recycler.getAdapter() == null) {
            recycler.setAdapter(categoryAdapter);
        }else {
            categoryAdapter.notifyItemRangeChanged(0,listData.size());
        }
    }
}
