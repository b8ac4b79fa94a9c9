package com.sybelia.student.math.bean;

import java.io.Serializable;

/**
 * Option entry of SubjectBean; callers only name the type.
 */
public class OptionsBean implements Serializable {
}
