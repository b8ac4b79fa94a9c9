/*
 * Registers four activity routes in the "app" group by filling the path map that the router passes
 * in. Each key repeats the path given to RouteMeta.build, so looking up "/app/login" returns
 * metadata that names LoginActivity as the screen to start.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.sybelia.student.activity.suppleInfo.ChoiceSchoolActivity;
import com.sybelia.student.activity.suppleInfo.SuppleNameActivity;
import com.sybelia.student.activity.suppleInfo.SupplePhoneActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group "app" matches the first path segment. The null declares no typed parameters, and
    // -1 and Integer.MIN_VALUE fill the priority and extra slots, the same on every line.
    atlas.put("/app/choicschool", RouteMeta.build(RouteType.ACTIVITY, ChoiceSchoolActivity.class, "/app/choicschool", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/login", RouteMeta.build(RouteType.ACTIVITY, com.sybelia.student.activity.login.LoginActivity.class, "/app/login", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/supplename", RouteMeta.build(RouteType.ACTIVITY, SuppleNameActivity.class, "/app/supplename", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/supplephone", RouteMeta.build(RouteType.ACTIVITY, SupplePhoneActivity.class, "/app/supplephone", "app", null, -1, Integer.MIN_VALUE));
  }
}
