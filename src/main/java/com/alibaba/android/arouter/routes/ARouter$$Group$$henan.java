/*
 * Registers the two activity routes of the "henan" group: the main screen at "/henan/main" and a
 * web detail screen at "/henan/webdetail". Each entry's group name matches the root table's
 * "henan" key, which points here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;

import java.util.Map;

public class ARouter$$Group$$henan implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/henan/main", RouteMeta.build(RouteType.ACTIVITY, MainHnActivity.class, "/henan/main", "henan", null, -1, Integer.MIN_VALUE));
    atlas.put("/henan/webdetail", RouteMeta.build(RouteType.ACTIVITY, WebDetailBackActivity.class, "/henan/webdetail", "henan", null, -1, Integer.MIN_VALUE));
  }
}
