/*
 * Holds a two-level area tree: data wraps area_list, and each AreaListBean carries a city id, a
 * city name and its CountyBean list. CityBean and CountyBean are flat id/name pairs that callers
 * can also build with their constructors, and their toString returns only the name. The reply
 * fields have getters but no setters.
 */
package com.sybelia.model_common.bean;

import java.util.List;

/**
 * Reply of /unit/area/area_list/: cities, each with its counties.
 * CityBean and CountyBean are shown in the option picker, which displays toString().
 */
public class AreaBean {

    private String response;
    private CityListBean data;

    public String getResponse() {
        return response;
    }

    public CityListBean getData() {
        return data;
    }

    public static class CityListBean {
        private List<AreaListBean> area_list;

        public List<AreaListBean> getArea_list() {
            return area_list;
        }
    }

    public static class AreaListBean {
        private String city_id;
        private String city_name;
        private List<CountyBean> county_list;

        public String getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public List<CountyBean> getCounty_list() {
            return county_list;
        }
    }

    /**
     * A city without its county list; the no-argument constructor leaves both fields null.
     */
    public static class CityBean {
        private String city_id;
        private String city_name;

        public CityBean() {
        }

        public CityBean(String city_id, String city_name) {
            this.city_id = city_id;
            this.city_name = city_name;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name;
        }

        @Override
        public String toString() {
            // Returns null when city_name was never set, so the picker row has no usable label.
            return city_name;
        }
    }

    public static class CountyBean {
        private String county_id;
        private String county_name;

        public CountyBean() {
        }

        public CountyBean(String county_id, String county_name) {
            this.county_id = county_id;
            this.county_name = county_name;
        }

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
