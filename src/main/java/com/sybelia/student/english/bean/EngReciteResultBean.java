package com.sybelia.student.english.bean;

/**
 * Reply of the text reciting result request.
 */
public class EngReciteResultBean extends EngChapterDetailResult<EngChapterDatasBean> {
}
