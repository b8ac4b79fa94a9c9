/*
 * Gson maps the reply's data object to a site link, a list of chapter videos, a list of practice
 * characters and three level lists of lesson videos. The chapter and character lists are public
 * fields with no getters, while the rest are private behind getters; Gson fills both kinds the
 * same way. Absent keys leave the lists null.
 */
package com.sybelia.model_hn.fragment.homecategory.presenter;

import java.util.List;

/**
 * Reply of /api/home/zy/?home_type=3 (calligraphy), read by JPenmanshipModelParser.
 */
public class ShuFaSubjectBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** Link of the calligraphy site, opened in an outside browser. */
        private String sfzt;
        /** Read as fields by the parser. */
        public List<Sskt_Bean> sskt_chapter;
        /**
         * Public like sskt_chapter; making it private would break any code that reads it as a
         * field.
         */
        public List<Word_Bean> word_list;
        private List<Bean> level1;
        private List<Bean> level2;
        private List<Bean> level3;

        public String getSfzt() {
            return sfzt;
        }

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
         * Same four fields as ShuFaSsktData, so each chapter maps onto one tile field by field.
         */
        public static class Sskt_Bean {
            private int chapter_id;
            private String chapter_name;
            private String video_img;
            private String video_url;

            public int getChapter_id() {
                return chapter_id;
            }

            public String getChapter_name() {
                return chapter_name;
            }

            public String getVideo_img() {
                return video_img;
            }

            public String getVideo_url() {
                return video_url;
            }
        }

        /**
         * Same three fields as ShuFaTbsfData.
         */
        public static class Word_Bean {
            private int cid;
            private int id;
            private String content;

            public int getCid() {
                return cid;
            }

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * Same four fields as ShuFaCommonData, shared by all three level lists.
         */
        public static class Bean {
            private int id;
            private String name;
            private String cover;
            private String video_url;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }

            public String getVideo_url() {
                return video_url;
            }
        }
    }
}
