/*
 * Empty BaseActivity subclass that adds no behaviour of its own.
 */
package com.sybelia.student.math.activity;

import com.sybelia.student.activity.BaseActivity;

public class SummerTestActivitiy extends BaseActivity{

}
