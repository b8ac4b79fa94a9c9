package com.sybelia.student.english.bean;

/**
 * Reply of the dialogue result request.
 */
public class EngDialogResultBean extends EngChapterDialogRulesResult {
}
