/*
 * Maps the group name "lib" to ARouter$$Group$$lib, whose loadInto adds the single "/lib/saoyisao"
 * route when the router needs it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$model_LIB implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("lib", ARouter$$Group$$lib.class);
  }
}
