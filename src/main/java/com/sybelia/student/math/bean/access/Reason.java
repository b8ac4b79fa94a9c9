package com.sybelia.student.math.bean.access;

import java.io.Serializable;

/**
 * One wrong-answer reason of a test report; callers only name the type.
 */
public class Reason implements Serializable {
}
