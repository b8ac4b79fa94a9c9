package com.sybelia.student.english.bean;

/**
 * Reply of the dictation result request.
 */
public class EngWriteResultBean extends EngWordDataResult {
}
