package com.sybelia.student.english.bean;

/**
 * Reply of the text repeating result request.
 */
public class EngRepeatResultBean extends EngChapterDetailResult<EngChapterDatasBean> {
}
