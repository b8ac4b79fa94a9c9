/*
 * Fetches home-category content for one of five category types and passes the parsed list to a
 * registered listener. A presenter comes only from create, which fills a map from each category
 * type to its own parser. requestData picks a base domain from the stored environment setting,
 * appends the query path for the type, issues a GET, and on success parses the body with that
 * type's parser. loadListData runs the same parser without any request. The listener set by
 * setCallBack is read only when a result is ready, so it may be set before or after a request
 * starts.
 */
package com.sybelia.model_hn.fragment.homecategory.bean;

import android.content.Context;

import com.sybelia.model_hn.fragment.homecategory.CategoriesType;
import com.sybelia.model_hn.fragment.homecategory.callBack.CategoriesCommonCallBack;
import com.sybelia.model_hn.fragment.homecategory.model.BaseCategoryModel;
import com.sybelia.model_hn.fragment.homecategory.model.parser.CategoryParserInterface;
import com.sybelia.model_hn.fragment.homecategory.model.parser.JPenmanshipModelParser;
import com.sybelia.model_hn.fragment.homecategory.model.parser.JuniorHighModelParser;
import com.sybelia.model_hn.fragment.homecategory.model.parser.ModelSubjectModelParser;
import com.sybelia.model_hn.fragment.homecategory.model.parser.ProgramModelParser;
import com.sybelia.model_hn.fragment.homecategory.model.parser.XiaoXueParser;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.SpUtils;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CategoriesCommonPresenter {
    //域名
    private String domain = null;
    private static final String Primary_URL = "/api/home/zy/?home_type=1";
    private static final String Junior_High_URL = "/api/home/zy/?home_type=2";
    private static final String Penmanship_URL = "/api/home/zy/?home_type=3";
    private static final String Programming_URL = "/api/home/zy/?home_type=4";
    private static final String MODEL_URL = "/api/home/zy/?home_type=5";
    /**
     * Keyed by the CategoriesType constants, with exactly one parser per type; any other key makes
     * get return null, so the parse steps below throw for it.
     */
    private final LinkedHashMap<Integer,CategoryParserInterface> parserDic = new LinkedHashMap<>(5);
    private CategoriesCommonCallBack callBack;

    /**
     * Private so instances come only from create; each instance gets its own fresh set of parsers.
     */
    private CategoriesCommonPresenter() {
        parserDic.put(CategoriesType.Primary_type,new XiaoXueParser());
        parserDic.put(CategoriesType.Junior_High_type,new JuniorHighModelParser());
        parserDic.put(CategoriesType.Penmanship_type,new JPenmanshipModelParser());
        parserDic.put(CategoriesType.Programming_type,new ProgramModelParser());
        parserDic.put(CategoriesType.ModelSubject_type,new ModelSubjectModelParser());
    }

    public static CategoriesCommonPresenter create(){
        return new CategoriesCommonPresenter();
    }

    public void requestData(Context context, final int type){
        // The environment value defaults to 1 when nothing is stored. A value of 1 takes the base
        // from a system property with a built-in fallback, and 2 uses a fixed dev host. Any other
        // value leaves domain as an earlier call on this presenter set it.
        int mEnv_type = SpUtils.getInstance(context).getInt("env_type",1);
        if(mEnv_type==1){
            domain  = System.getProperty("sybelia.api_url", "https://api.example");
        }else if(mEnv_type==2){
            domain = "http://api-dev.example";
        }
        // Starts from the primary path so a type outside the switch still gets a URL, though its
        // parser lookup on success finds no entry.
        String url = domain+Primary_URL;
        switch (type){
            case CategoriesType.Primary_type:
                url = domain+Primary_URL;
                break;
            case CategoriesType.Junior_High_type:
                url = domain+Junior_High_URL;
                break;
            case CategoriesType.Penmanship_type:
                url = domain+Penmanship_URL;
                break;
            case CategoriesType.Programming_type:
                url = domain+Programming_URL;
                break;
            case CategoriesType.ModelSubject_type:
                url = domain+MODEL_URL;
                break;
        }
        OkHttpManager.getInstance().getRequest(context, url, new LoadCallBack<String>(context,false) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                // The type captured from this call picks the parser, so a later request for
                // another type does not change how this response is parsed.
                List<BaseCategoryModel> list = parserDic.get(type).parserData(result);
                // Parsing runs even with no listener registered; the list is then dropped.
                if(callBack==null)return;
                callBack.onParserResult(list);
            }
        });

    }

    public void setCallBack(CategoriesCommonCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadListData(int type) {
        // Parses an empty string instead of a fetched body, so no network call is made; the
        // listener gets whatever list that type's parser yields for it.
        List<BaseCategoryModel> list = parserDic.get(type).parserData("");
        if(callBack==null)return;
        callBack.onParserResult(list);
    }
}
