package com.sybelia.student.math.bean.yuke;

import java.io.Serializable;

/**
 * One catalog of YukeDataBean; callers only name the type.
 */
public class YukeCataLogBean implements Serializable {
}
