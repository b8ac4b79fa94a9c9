/*
 * Models a three-level area tree as nested static classes: DataBean holds provinces
 * (AreaListBean), each province holds CityListBean entries, and each city holds CountyListBean
 * entries. Every level gives its name through toString, and only provinces and counties carry an
 * id. All fields are read only through getters.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /unit/area/area_list/?is_new=1: provinces, their cities and counties.
 * The three levels are shown in the option picker, which displays toString().
 */
public class AreaBeanNew {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AreaListBean> area_list;

        public List<AreaListBean> getArea_list() {
            return area_list;
        }

        /**
         * Nested inside DataBean, whereas AreaBean declares its list types as direct members, so
         * this type is referred to as DataBean.AreaListBean.
         */
        public static class AreaListBean {
            private String province_id;
            private String province_name;
            private List<CityListBean> city_list;

            public String getProvince_id() {
                return province_id;
            }

            public String getProvince_name() {
                return province_name;
            }

            public List<CityListBean> getCity_list() {
                return city_list;
            }

            @Override
            public String toString() {
                return province_name;
            }

            /**
             * Cities carry no id here, so a city can be told apart only by its name or by its
             * position in the province's list.
             */
            public static class CityListBean {
                private String city_name;
                private List<CountyListBean> county_list;

                public String getCity_name() {
                    return city_name;
                }

                public List<CountyListBean> getCounty_list() {
                    return county_list;
                }

                @Override
                public String toString() {
                    return city_name;
                }

                public static class CountyListBean {
                    private String county_id;
                    private String county_name;

                    public String getCounty_id() {
                        return county_id;
                    }

                    public String getCounty_name() {
                        return county_name;
                    }

                    @Override
                    public String toString() {
                        // Returns null when county_name was never set.
                        return county_name;
                    }
                }
            }
        }
    }
}
