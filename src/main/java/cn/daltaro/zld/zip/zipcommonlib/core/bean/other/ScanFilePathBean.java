/*
 * Groups string lists under nine category fields, each an instance of the nested FilePathBean.
 * Each FilePathBean carries thirteen lists: six prefixed clear_ and seven prefixed scan_. Of
 * these, scan_can_export has no clear_ counterpart. Accessors only read and replace references, so
 * no list is created, copied or checked here, and a category or list that was never set is null.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class ScanFilePathBean {

    /**
     * Every category shares the FilePathBean type, so code that walks one category can walk any of
     * the others the same way.
     */
    private FilePathBean aduio;
    private FilePathBean baidu_file;
    private FilePathBean document;
    private FilePathBean img;
    private FilePathBean kuake_file;
    private FilePathBean qq_file;
    private FilePathBean video;
    private FilePathBean wx_file;
    /**
     * zip is the last of the nine categories; like the others it stays null until setZip runs.
     */
    private FilePathBean zip;


    public FilePathBean getAduio() {
        return aduio;
    }

    public FilePathBean getBaidu_file() {
        return baidu_file;
    }

    public FilePathBean getDocument() {
        return document;
    }

    public FilePathBean getImg() {
        return img;
    }

    public FilePathBean getKuake_file() {
        return kuake_file;
    }

    public FilePathBean getQq_file() {
        return qq_file;
    }

    public FilePathBean getVideo() {
        return video;
    }

    public FilePathBean getWx_file() {
        return wx_file;
    }

    public FilePathBean getZip() {
        return zip;
    }

    /**
     * Passing null clears the category, and later calls to getAduio then return null.
     */
    public void setAduio(FilePathBean aduio) {
        this.aduio = aduio;
    }

    public void setBaidu_file(FilePathBean baidu_file) {
        this.baidu_file = baidu_file;
    }

    public void setDocument(FilePathBean document) {
        this.document = document;
    }

    public void setImg(FilePathBean img) {
        this.img = img;
    }

    public void setKuake_file(FilePathBean kuake_file) {
        this.kuake_file = kuake_file;
    }

    public void setQq_file(FilePathBean qq_file) {
        this.qq_file = qq_file;
    }

    public void setVideo(FilePathBean video) {
        this.video = video;
    }

    public void setWx_file(FilePathBean wx_file) {
        this.wx_file = wx_file;
    }

    public void setZip(FilePathBean zip) {
        this.zip = zip;
    }

    /**
     * The clear_ and scan_ lists are independent fields that nothing here keeps in step, so an
     * entry in a scan_ list need not appear in the matching clear_ list.
     */
    public static class FilePathBean {
        /**
         * All thirteen lists start as null rather than empty, so a reader has to handle null
         * before iterating.
         */
        private List<String> clear_all;
        private List<String> clear_dd;
        private List<String> clear_other;
        private List<String> clear_qq;
        private List<String> clear_system_app;
        private List<String> clear_wx;
        private List<String> scan_all;
        /**
         * This list has no clear_ partner field, unlike the other six scan_ lists.
         */
        private List<String> scan_can_export;
        private List<String> scan_dd;
        private List<String> scan_other;
        private List<String> scan_qq;
        private List<String> scan_system_app;
        private List<String> scan_wx;

        /**
         * Getters hand back the stored list itself, so adding to the returned list changes this
         * bean.
         */
        public List<String> getClear_all() {
            return clear_all;
        }

        public List<String> getClear_dd() {
            return clear_dd;
        }

        public List<String> getClear_other() {
            return clear_other;
        }

        public List<String> getClear_qq() {
            return clear_qq;
        }

        public List<String> getClear_system_app() {
            return clear_system_app;
        }

        public List<String> getClear_wx() {
            return clear_wx;
        }

        public List<String> getScan_all() {
            return scan_all;
        }

        public List<String> getScan_can_export() {
            return scan_can_export;
        }

        public List<String> getScan_dd() {
            return scan_dd;
        }

        public List<String> getScan_other() {
            return scan_other;
        }

        public List<String> getScan_qq() {
            return scan_qq;
        }

        public List<String> getScan_system_app() {
            return scan_system_app;
        }

        public List<String> getScan_wx() {
            return scan_wx;
        }

        /**
         * Setters keep the caller's list reference without copying it, so the caller and this bean
         * share one list afterwards.
         */
        public void setClear_all(List<String> clear_all) {
            this.clear_all = clear_all;
        }

        public void setClear_dd(List<String> clear_dd) {
            this.clear_dd = clear_dd;
        }

        public void setClear_other(List<String> clear_other) {
            this.clear_other = clear_other;
        }

        public void setClear_qq(List<String> clear_qq) {
            this.clear_qq = clear_qq;
        }

        public void setClear_system_app(List<String> clear_system_app) {
            this.clear_system_app = clear_system_app;
        }

        public void setClear_wx(List<String> clear_wx) {
            this.clear_wx = clear_wx;
        }

        /**
         * scan_all is stored separately from scan_dd, scan_qq and the rest and is not computed
         * from them, so its contents can disagree with theirs.
         */
        public void setScan_all(List<String> scan_all) {
            this.scan_all = scan_all;
        }

        public void setScan_can_export(List<String> scan_can_export) {
            this.scan_can_export = scan_can_export;
        }

        public void setScan_dd(List<String> scan_dd) {
            this.scan_dd = scan_dd;
        }

        public void setScan_other(List<String> scan_other) {
            this.scan_other = scan_other;
        }

        public void setScan_qq(List<String> scan_qq) {
            this.scan_qq = scan_qq;
        }

        public void setScan_system_app(List<String> scan_system_app) {
            this.scan_system_app = scan_system_app;
        }

        public void setScan_wx(List<String> scan_wx) {
            this.scan_wx = scan_wx;
        }
    }
}
