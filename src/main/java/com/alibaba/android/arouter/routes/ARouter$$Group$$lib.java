/*
 * Registers one route, "/lib/saoyisao", in the "lib" group, pointing at CaptureActivity. The
 * model_LIB root table maps "lib" to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.sybelia.model_lib.zxing.CaptureActivity;

import java.util.Map;

public class ARouter$$Group$$lib implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/lib/saoyisao", RouteMeta.build(RouteType.ACTIVITY, CaptureActivity.class, "/lib/saoyisao", "lib", null, -1, Integer.MIN_VALUE));
  }
}
