package com.sybelia.student.math.bean;

import java.io.Serializable;

/**
 * Image of a workbook question; callers only name the type.
 */
public class WorkBookImagesBean implements Serializable {
}
