/*
 * Holds one help entry built in one step. The only constructor takes an int icon, an int detail, a
 * tille string and a detail title, so no instance exists without all four. Setters still let each
 * value be replaced later, and Serializable lets instances travel through Java serialization.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.io.Serializable;

public   class HelpDataBean implements Serializable {

        private int icon;
        private int detail;
        private String tille;
        private String detailTitle;
        
        public HelpDataBean(int icon, int detail, String tille, String detailTitle) {
            this.icon = icon;
            this.detail = detail;
            this.tille = tille;
            this.detailTitle = detailTitle;
        }

        public int getDetail() {
            return detail;
        }

        public String getDetailTitle() {
            return detailTitle;
        }

        public int getIcon() {
            return icon;
        }

        public String getTille() {
            return tille;
        }

        public void setDetail(int detail) {
            this.detail = detail;
        }

        public void setDetailTitle(String detailTitle) {
            this.detailTitle = detailTitle;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setTille(String tille) {
            this.tille = tille;
        }
    }
