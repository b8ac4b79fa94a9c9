/*
 * Declares an empty public class with no fields or methods.
 */
package com.sybelia.student.math.webtools;

public class SummerHtmlTools {
}
