/*
 * Holds a response string and a three-level path to one string, data.resource.video; any level
 * never set is null, so a reader checks data and resource before calling getVideo.
 */
package com.sybelia.model_common.bean;

/**
 * Reply of /chinese/make/qnyd (type 4): the guide video of a Chinese lesson.
 */
public class VideoGuideBean {

    private String response;
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ResourceBean resource;

        public ResourceBean getResource() {
            return resource;
        }

        public static class ResourceBean {
            private String video;

            public String getVideo() {
                return video;
            }
        }
    }
}
