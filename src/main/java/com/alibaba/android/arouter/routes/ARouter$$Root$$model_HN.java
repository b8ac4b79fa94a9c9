/*
 * Maps the group name "henan" to ARouter$$Group$$henan, whose loadInto fills in that group's two
 * paths when the router needs them.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$model_HN implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("henan", ARouter$$Group$$henan.class);
  }
}
