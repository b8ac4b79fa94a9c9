package com.sybelia.student.math.bean;

import java.io.Serializable;

/**
 * Ask subject of SubjectBean; callers only name the type.
 */
public class ContentBean implements Serializable {
}
