package com.sybelia.student.bean.newBean;

import com.sybelia.student.english.bean.EngWordDataResult;

/**
 * Reply of the word reading result request.
 */
public class EngReadResultBean extends EngWordDataResult {
}
