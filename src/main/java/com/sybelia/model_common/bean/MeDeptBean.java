package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /unit/area/school/max_class: stages of a school, their grades and class names.
 */
public class MeDeptBean {

    private String response;
    private List<DataDTO> data;

    public String getResponse() {
        return response;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private int type;
        private String unit_name;
        private List<GradeListDTO> grade_list;

        public int getType() {
            return type;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public List<GradeListDTO> getGrade_list() {
            return grade_list;
        }

        public static class GradeListDTO {
            private String unit_name;
            private List<ClassListDTO> class_list;

            public String getUnit_name() {
                return unit_name;
            }

            public List<ClassListDTO> getClass_list() {
                return class_list;
            }

            public static class ClassListDTO {
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
