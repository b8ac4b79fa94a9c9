package com.sybelia.student.math_mid;

/**
 * 数学相关的URL
 */
public class MathMidUrls {
    /**
     * 获取目录信息
     */
    public static final String MATH2_CATALOG = "/math2/catalog/";
    /**
     * 获取指定教材的知识点
     */
    public static final String KNOWLEDGE_LEARN = "/math2/catalog/%s/knowledge/";

    /**
     * 获取指定知识点的方法详解
     */
    public static final String METHOD_EXPLAIN_INFO = "/math2/catalog/method/%s/";

    /**
     * 获取练习册目录
     */
    public static final String MATH2_WORKBOOK_CATALOG = "/math2/workbook/catalog/";

    /**
     * 获取指定workbook-catalog的题
     */
    public static final String LIANXICE_JIANGJIE = "/math2/workbook/catalog/%s/question/";
    /**
     * 获取指定目录章节的题目和答案
     */
    public static final String LIANXICE_CESHI = "/math2/test/?type=1&object_id=%s";
    /**
     * 练习册，测试的结果提交评价
     */
    public static final String TEST_EVALUATE = "/math2/test/";
    /**
     * 获取作业列表
     */
    public static final String MATH2_TASK_LIST = "/math2/task/list/?page=%s&pageid=%s";
    /**
     * 获取作业列表
     */
    public static final String GET_HOME_WORK_LIST = "/math2/task/list/?page=%s&pageid=%s";

    /**
     * 提交作业
     */
    public static final String SUBMIT_HOMEWORK = "/math2/test/submit/?type=%s&object_id=%s&status=%s";

    /**
     * 查看出错解析和题目
     */
    public static final String ERROR_EXPLAIN = "/math2/test/%s/explain/?type=%s";

    /**
     * 获取测试的题目和答案
     * 获取作业，习题，测试，检测卷
     */
    public static final String GET_TEST_INFO = "/math2/test/?type=%s&object_id=%s";
    /**
     * 切换的教程接口
     */
    public static String CHANGE_JIAOCAI = "/account/ziyuan/subjectlist/";
    /**
     * 修改默认练习册
     */
    public static String CHANGE_LIANXICE = "/account/ziyuan/getworkbook/?book_id=%s";
    /**
     * 更新练习册记录
     */
    public static String CHANGE_WORKBOOk = "/account/setworkbook/";
}
