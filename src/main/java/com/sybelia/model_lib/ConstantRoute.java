/*
 * Collects the path strings for the app's pages, grouped under headings for common, Sichuan and
 * Henan screens, plus one Alipay launch URI. Each path has the form "/group/name", and the group
 * prefix does not always follow the heading above it.
 */
package com.sybelia.model_lib;

/**
 * All members are static constants, so the class is only read through its fields and never needs
 * an instance.
 */
public class ConstantRoute {
        /*-----------------------公众页面--------------------------------*/

        public static final String GO_LOGIN="/app/login";//登陆

        public static final String GO_SUPPLENAME="/app/supplename";   //                  完善姓名

        public static final String GO_MODIFY_PASSWORD="/common/modifyPassword";      //    修改密码

        public static final String GO_MODIFY_NAME="/common/modifyName";  //修改姓名

        public static final String GO_SUPPLEPHONE="/app/supplephone";   //                   完善手机号

        public static final String GO_PHOTO_SELECT="/paizhao/select";   //                   照片选择或者获取

        public static final String GO_choicschool = "/app/choicschool";          //               选择学校

        /*-----------------------四川页面--------------------------------*/

        public static final String GO_SICHUAN="/sichuan/main";                 //               四川主页面

        public static final String GO_SC_WEBVIEW="/sichuan/webview";   //                       四川子网页

        public static final String GO_SC_WEBDETAIL="/sichuan/webdetail";//                      四川网页详情

        /*-----------------------河南页面--------------------------------*/

        public static final String GO_HENAN="/henan/main";                       //              河南主页面

        /**
         * Despite its general name, this path sits in the /henan group next to GO_HENAN, while the
         * Sichuan detail page has its own constant above.
         */
        public static final String GO_WEBDETAIL="/henan/webdetail";              //                河南子网页

        /**
         * Although these follow the Henan heading, every path from here to UPDATE_CLASS uses the
         * /common group, so they are not tied to one region.
         */
        public final static String TASK_RESULT_PAGE = "/common/task_result_page";//         任务结果页

        public final static String GO_LESSON_FOLLOW = "/common/lesson_follow"; //跟读

        public final static String GO_ENGLISH_WORD_RESULT = "/common/english_word_result"; //英语单词选择图片结果页

        public final static String GO_ENGLISH_LESSON_RESULT = "/common/english_lesson_result"; //课程跟读结果页

        public final static String ADD_CHILD = "/common/add_child";                      //绑定孩子

        public final static String SWITCH_CHILD = "/common/switch_child";      //切换孩子

        public final static String GO_FEEDBACK = "/common/feedback";      //意见反馈

        public final static String ME_SCHOOL_CLASS = "/common/school_class";      //学校班级

        public final static String ADD_CLASS = "/common/addclass";      //添加班级

        public final static String UPDATE_CLASS = "/common/updateclass";      //修改班级

        /**
         * The scanner page is the only path in the /lib group.
         */
        public static final String GO_SAOYISAO="/lib/saoyisao";             //扫一扫

        /**
         * This is an alipays scheme URI, not an in-app path. Because it ends with "sign_params=",
         * a signed parameter value must be appended before the URI is opened.
         */
        public static final String ALI_PAY = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";




}
