package com.sybelia.student.math.bean;

import java.io.Serializable;

/**
 * Ask of a workbook question; callers only name the type.
 */
public class WorkBookAskBean implements Serializable {
}
