/*
 * Lists the server endpoint paths the app calls, with a comment naming each action, plus two
 * mutable key fields for the speech engine. Each path has no host, so it must be joined to a
 * server base address before a request is sent. The paths are kept exactly as the server expects
 * them: account, user and unit paths end with a slash, while most chinese, english and reading
 * paths do not.
 */
package com.sybelia.model_lib;

/**
 * Only static fields are declared, so callers read them directly and no instance is created.
 */
public class ConstantUrl {

    public final static String resultEngCheckpoint = "/english/tour/result";

    /**
     * These two key fields are not final, unlike the paths, so any code can reassign them at
     * runtime.
     */
    public static String AIengine_appKey = "YOUR_AIENGINE_APP_KEY";

    public static String AIengine_asecretKey = "YOUR_AIENGINE_SECRET_KEY";

    public final static String engPreview = "/english/task/preview";//预览

    /**
     * The account endpoints for register, login, password retrieval and password change all live
     * under /account and keep their trailing slash.
     */
    public static final String stu_regist = "/account/register/";// 注册

    public static final String stu_login = "/account/login/";

    public static final String stu_findpass = "/account/retrieve_pwd/";//手机找回密码

    /**
     * Sits beside stu_findpass rather than replacing it, so both retrieval endpoints stay
     * reachable.
     */
    public static final String stu_findpass_new = "/account/retrieve_pwd_check/";//手机找回密码新接口

    public static final String stu_updatepass = "/account/edit_pwd/";//修改密码

    /**
     * Both image recognition endpoints share the /template_img_ocr group with judge_list and
     * judge_result further down.
     */
    public static final String pic_judge = "/template_img_ocr/pic_judge/";

    public static final String template_ocr = "/template_img_ocr/template_ocr/";

    /**
     * Chinese work endpoints come in pairs: "/chinese/make/X" fetches the content and
     * "/chinese/make/do/X" submits it, as the get and submit comments on get_video and post_video
     * show.
     */
    public static final String chinesemake = "/chinese/make/text";

    public static final String chinesemakedo = "/chinese/make/do/text";

    public static final String chinesemakelisten_words = "/chinese/make/listen_words"; //获取听写词

    public static final String chinesemakelisten_dowords = "/chinese/make/do/listen_words";

    public static final String chineseCheckpoint = "/chinese/text/resource";

    public static final String make_word = "/chinese/make/word";

    /**
     * The submit path ends in the plural "words", while the fetch path make_word ends in "word",
     * so the two cannot be built from one shared suffix.
     */
    public static final String make_do_word = "/chinese/make/do/words";

    public static final  String completechineseCheckpoint = "/chinese/complete";

    public static final String cycle_pay = "/hn/agreement/";//签约

    public static final String preview_list = "/chinese/make/preview_list";//作业预览

    public static final String homeword_award = "/public/task/stu/comment/detail";//奖赏批语

    public static final String add_login = "/account/add_login/";//一账一码登陆

    public static final String add_child = "/user/add_child/";//添加孩子

    public static final String edit_role = "/user/edit_user/";//修改孩子

    public static final String version_check = "/api/version_check/";//版本更新

    public static final String school_list = "/unit/area/school_list/";//学校列表

    public static final String area_list = "/unit/area/area_list/";//区域列表

    public static final String dept_list = "/unit/area/school/max_class";//学校

    public static final String class_list = "/unit/region/class_list/";//班级列表

    public static final String get_child = "/user/get_child/";//获取孩子

    public static final String join_class = "/unit/region/join_class/";//加入班级

    public static final String quit_class = "/unit/region/quit_class/";//退出班级

    public static final String share_share_out = "/share/share_out";//分享试卷给好友

    public static final String newhome = "/api/home/zy/";//首页

    public static final String extra = "/api/new/home/extra/";//特别推荐

    public static final String xcp_photo = "/xcp/stu/post/test/photo";//小程序照相

    public static final String change_user = "/account/change_user/";//切换用户

    public static final String add_suggestion = "/account/add_suggestion/";//意见反馈

    public static final String pdf_result = "/special/pdf/"; //pdf结果

    public static final String message = "/message/list"; //我的消息

    /**
     * Sends an SMS code, while get_img_yanzhengma below fetches an image code; both carry the same
     * Chinese comment.
     */
    public static final String send_code = "/sms/send_code/";//验证码

    public static final String profile = "/account/profile/";//个人信息

    public static final String get_course = "/course/index_course/";//获取课程

    public static final String get_more_course = "/course/courses/";//课程列表

    public static final String class_not_repeat = "/unit/region/class_not_repeat/"; //不重复班级列表

    public static final String get_img_yanzhengma = "/sms/get_img_code/";//验证码

    public static final String get_collect_course = "/course/collect_course/";//收藏课程

    public static final String educate = "/educate/list"; //教学模式切换

    public static final String sdk_search = "/api/sdk_search/"; //搜索

    public static final String get_paper = "/tp/get_paper";  //获取试卷

    public static final String judge_list = "/template_img_ocr/judge_list/"; //智能听说判卷成绩列表

    public static final String judge_result = "/template_img_ocr/judge_result/"; //智能听说判卷结果

    public static final String get_video = "/chinese/make/qnyd";////获取朗读

    public static final String post_video = "/chinese/make/do/qnyd";//提交朗读

    /**
     * The grade 1-2 video endpoints use the /reading/first group, while this one and the other
     * qnyd reading endpoints use /chinese/check/reading/qnyd.
     */
    public static final String get_video_detail = "/chinese/check/reading/qnyd/video/person/detail"; //分享视频详情

    public static final String get_first_video_detail = "/reading/first/person/detail"; //grade 1-2 分享人的视频详情

    public static final String get_first_result_video = "/reading/first/video/list"; //grade 1-2 优秀朗读列表

    public static final String get_duration = "/api/get_duration/";//应用使用时长上报

    public static final String getDiamond = "/diamond/had";//获取钻石数量和宝箱状态(是否可以开宝箱)

    public static final String openstatus = "/account/open/status";//诚信考试

    public static final String task_submit = "/task/submit";//学生提交家庭作业

    public static final String taskList = "/task/list";//学生作业列表

    public static final String detail = "/message/detail";//消息详情

    /**
     * The video list, share and praise endpoints here have grade 1-2 counterparts in
     * first_post_share and first_praise, which use the /reading group.
     */
    public static final String get_task_result_video = "/chinese/check/reading/qnyd/video/list"; //朗读列表

    public static final String post_share = "/chinese/check/reading/qnyd/share";//上传分享路径

    public static final String praise = "/chinese/check/reading/qnyd/video/praise";//点赞

    public static final String engWordResult = "/english/make/word/result"; //获取英语单词生字结果

    /**
     * The English endpoints split across /english/make for word and text results and submissions
     * and /english/tour for checkpoint questions and results, including resultEngCheckpoint at the
     * top of the class.
     */
    public static final String engTextResult = "/english/make/text/result"; //获取英语课文结果

    public static final String engCheckpoint = "/english/tour/detail"; //获取单词闯关题目

    public static final String submitEngCheckpoint = "/english/tour/submit"; //提交英语单词闯关结果

    public static final String submitEngResult = "/english/make/submit"; //提交英语单词/课文完成结果

    public static final String workinfo = "/public/expand/detail"; //教师作业详情

    public static final String workmake = "/public/expand/make"; //学生完成作业

    public static final String first_post_share = "/reading/share";  //grade1_2  朗读分享路径

    public static final String first_praise = "/reading/first/video/praise";//grade 1-2 点赞

    public static final String activeList = "/api/active/"; //活动列表
    /**
     * Extends the activeList path with "record/", so changing the /api/active/ prefix means
     * editing both constants.
     */
    public static final String active_record = "/api/active/record/"; //活动录制

    /**
     * Border list and border change share the /account/border prefix and keep the trailing slash
     * used by the other account paths.
     */
    public static final String borderList = "/account/border/list/"; //头像框列表
    public static final String changeBorder = "/account/border/use/"; //修改头像框


}
