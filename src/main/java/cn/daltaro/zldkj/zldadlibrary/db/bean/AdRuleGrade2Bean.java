/*
 * Holds a rule as plain public fields with matching getters and setters: an integer reset_time and
 * a nested platform object carrying two same-shaped entries, csj and ylh, each with a rate and a
 * max_num. No method here checks or derives any value. Nested objects start out null until they
 * are set, so a reader must check for null before reaching into platform, csj or ylh.
 */
package cn.daltaro.zldkj.zldadlibrary.db.bean;

public class AdRuleGrade2Bean {

    public int reset_time;
    public PlatformBean platform;

    public PlatformBean getPlatform() {
        return platform;
    }

    public int getReset_time() {
        return reset_time;
    }

    public void setPlatform(PlatformBean platform) {
        this.platform = platform;
    }

    public void setReset_time(int reset_time) {
        this.reset_time = reset_time;
    }

    public static class PlatformBean {

        public CsjBean csj;
        public YlhBean ylh;

        public CsjBean getCsj() {
            return csj;
        }

        public YlhBean getYlh() {
            return ylh;
        }

        public void setCsj(CsjBean csj) {
            this.csj = csj;
        }

        public void setYlh(YlhBean ylh) {
            this.ylh = ylh;
        }

        /**
         * CsjBean and YlhBean have identical fields but are separate types, so an instance of one
         * cannot be passed where the other is expected.
         */
        public static class CsjBean {

            public int rate; // 概率
            public int max_num; // 最大展示次数

            public int getRate() {
                return rate;
            }

            public int getMax_num() {
                return max_num;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }

            public void setMax_num(int max_num) {
                this.max_num = max_num;
            }
        }

        public static class YlhBean {

            public int rate; // 概率
            public int max_num; // 最大展示次数

            public int getRate() {
                return rate;
            }

            public int getMax_num() {
                return max_num;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }

            public void setMax_num(int max_num) {
                this.max_num = max_num;
            }
        }
    }
}
