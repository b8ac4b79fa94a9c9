/*
 * Gson maps the reply's data object to three level lists that share one Bean type, each item
 * carrying an id, name, type, image link and video link. One bean serves both replies because they
 * have this same shape.
 */
package com.sybelia.model_hn.fragment.homecategory.presenter;

import java.util.List;

/**
 * Reply of /api/home/zy/?home_type=4 (programming) and home_type=5 (models), read by
 * ProgramModelParser (level1 to level3) and ModelSubjectModelParser (level1 and level2).
 */
public class ModelSubjectBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Bean> level1;
        private List<Bean> level2;
        /**
         * Null when its key is absent from the reply, as for any of the three lists.
         */
        private List<Bean> level3;

        public List<Bean> getLevel1() {
            return level1;
        }

        public List<Bean> getLevel2() {
            return level2;
        }

        public List<Bean> getLevel3() {
            return level3;
        }

        /**
         * Its five fields line up with CommonData's, which holds the same values for a tile.
         */
        public static class Bean {
            private int id;
            private String name;
            private int type;
            private String img_url;
            private String video_url;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getVideo_url() {
                return video_url;
            }
        }
    }
}
