/*
 * Serializable holder for a single type string, with a toString that prints it.
 */
package com.sybelia.student.Service;

import java.io.Serializable;

public class TuiBean implements Serializable {
    public String type;

    @Override
    public String toString() {
        return "TuiBean{" +
                "type='" + type + '\'' +
                '}';
    }
}
