/*
 * Pairs a title String with a nested content object that holds a url and a height and width, all
 * through plain accessors.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class PrerogativeBean {
    private String prerogative_title;
    private PrerogativeContentBean prerogative_content;

    public PrerogativeContentBean getPrerogative_content() {
        return prerogative_content;
    }

    public String getPrerogative_title() {
        return prerogative_title;
    }

    public void setPrerogative_content(PrerogativeContentBean prerogative_content) {
        this.prerogative_content = prerogative_content;
    }

    public void setPrerogative_title(String prerogative_title) {
        this.prerogative_title = prerogative_title;
    }
    public static class PrerogativeContentBean {
        private String url;
        /**
         * Height and width are Integer, not int, so they can be null when unset; assigning one to
         * an int unboxes it and throws NullPointerException on null, so a caller computing a ratio
         * such as 600 over 300 giving 2 must null-check first.
         */
        private Integer height_px;
        private Integer width_px;

        public Integer getHeight_px() {
            return height_px;
        }

        public String getUrl() {
            return url;
        }

        public Integer getWidth_px() {
            return width_px;
        }

        public void setHeight_px(Integer height_px) {
            this.height_px = height_px;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth_px(Integer width_px) {
            this.width_px = width_px;
        }
    }

}
