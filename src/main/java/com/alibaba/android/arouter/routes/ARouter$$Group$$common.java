/*
 * Fills the router's path table for the "common" group with ten activity routes, covering English
 * results, a task list, a Chinese result page and account screens. Each put pairs a path key with
 * RouteMeta holding the activity class, the same path, the group name and fixed priority and extra
 * values. Keys match exactly, so callers must use the same case, as in "/common/modifyName".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.sybelia.model_common.activity.chinese.ChineseResultActivityDh;
import com.sybelia.model_common.activity.english.EnglishLessonScoreResultActivity;
import com.sybelia.model_common.activity.english.EnglishTaskListActivity;
import com.sybelia.model_common.activity.english.EnglishWordScoreResultActivity;
import com.sybelia.model_common.activity.me.AddChildrenActivity;
import com.sybelia.model_common.activity.me.ChangeChildActivity;
import com.sybelia.model_common.activity.me.ClassAddActivity;
import com.sybelia.model_common.activity.me.FeedbackActivity;
import com.sybelia.model_common.activity.me.ModifyNameActivity;
import com.sybelia.model_common.activity.me.ModifyPasswordActivity;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any earlier entry with the same key, so if two lines shared a path, only
    // the later activity would stay reachable.
    atlas.put("/common/english_lesson_result", RouteMeta.build(RouteType.ACTIVITY, EnglishLessonScoreResultActivity.class, "/common/english_lesson_result", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/english_word_result", RouteMeta.build(RouteType.ACTIVITY, EnglishWordScoreResultActivity.class, "/common/english_word_result", "common", null, -1, Integer.MIN_VALUE));
    // The key "/common/lesson_follow" resolves to EnglishTaskListActivity. The path text and the
    // class name differ, so search by path when tracing which screen opens.
    atlas.put("/common/lesson_follow", RouteMeta.build(RouteType.ACTIVITY, EnglishTaskListActivity.class, "/common/lesson_follow", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/modifyName", RouteMeta.build(RouteType.ACTIVITY, ModifyNameActivity.class, "/common/modifyName", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/modifyPassword", RouteMeta.build(RouteType.ACTIVITY, ModifyPasswordActivity.class, "/common/modifyPassword", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/task_result_page", RouteMeta.build(RouteType.ACTIVITY, ChineseResultActivityDh.class, "/common/task_result_page", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/feedback", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/common/feedback", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/addclass", RouteMeta.build(RouteType.ACTIVITY, ClassAddActivity.class, "/common/addclass", "common", null, -1, Integer.MIN_VALUE));
    // Adding and switching children use separate paths, "/common/add_child" and
    // "/common/switch_child", and the second one starts ChangeChildActivity.
    atlas.put("/common/add_child", RouteMeta.build(RouteType.ACTIVITY, AddChildrenActivity.class, "/common/add_child", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/switch_child", RouteMeta.build(RouteType.ACTIVITY, ChangeChildActivity.class, "/common/switch_child", "common", null, -1, Integer.MIN_VALUE));
  }
}
