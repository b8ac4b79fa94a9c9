package com.sybelia.student.math.bean;

import java.io.Serializable;

/**
 * Listening part of SubjectBean; callers only name the type.
 */
public class ListenBean implements Serializable {
}
