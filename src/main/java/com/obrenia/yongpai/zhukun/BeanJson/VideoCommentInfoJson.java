/*
 * Models a three-level tree: a list of VideoInfo, each with videoImg, videoId, name and a list of
 * UrlInfo. Each UrlInfo has a baseUrl and a list of DetailUrl, and each DetailUrl holds one url
 * string. The nested types are non-static inner classes, so each level, when built with new, is
 * bound to an instance of the level that encloses it.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class VideoCommentInfoJson extends MyBaseJson {
    List<VideoInfo> data;

    public List<VideoInfo> getData() {
        return data;
    }

    public void setData(List<VideoInfo> data) {
        this.data = data;
    }

    public class VideoInfo extends BaseBean {
        String videoImg;
        String videoId;
        String name;
        /**
         * A list of UrlInfo objects, not a single address string.
         */
        List<UrlInfo> videoUrl;

        public String getVideoImg() {
            return videoImg;
        }

        public void setVideoImg(String videoImg) {
            this.videoImg = videoImg;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<UrlInfo> getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(List<UrlInfo> videoUrl) {
            this.videoUrl = videoUrl;
        }

        public class UrlInfo extends BaseBean {
            String baseUrl;
            List<DetailUrl> url;

            public String getBaseUrl() {
                return baseUrl;
            }

            public void setBaseUrl(String baseUrl) {
                this.baseUrl = baseUrl;
            }

            public List<DetailUrl> getUrl() {
                return url;
            }

            public void setUrl(List<DetailUrl> url) {
                this.url = url;
            }

            public class DetailUrl extends BaseBean {
                /**
                 * Shares its name with the url list of the enclosing UrlInfo; inside DetailUrl,
                 * the name url refers to this String, which hides the outer field.
                 */
                String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
