/*
 * Holds two Config blocks, one per operating-system field. Each block carries a version string, a
 * list of Integer versions and a list of key/value Model pairs. The fields are public and also
 * have accessors, so they can be read or written either way.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import java.util.List;

public class SystemPermissionConfig {

    public Config androidOS;

    public Config harmonyOS;

    public Config getAndroidOS() {
        return androidOS;
    }

    public Config getHarmonyOS() {
        return harmonyOS;
    }

    public void setAndroidOS(Config androidOS) {
        this.androidOS = androidOS;
    }

    public void setHarmonyOS(Config harmonyOS) {
        this.harmonyOS = harmonyOS;
    }

    /**
     * Config is a non-static inner class, so a new instance needs an enclosing
     * SystemPermissionConfig, as in outer.new Config().
     */
    public class Config {

        public String harmonyOS_version;
        public List<Integer> version;
        public List<Model> model;

        public String getHarmonyOS_version() {
            return harmonyOS_version;
        }

        public List<Model> getModel() {
            return model;
        }

        public List<Integer> getVersion() {
            return version;
        }

        public void setHarmonyOS_version(String harmonyOS_version) {
            this.harmonyOS_version = harmonyOS_version;
        }

        public void setModel(List<Model> model) {
            this.model = model;
        }

        public void setVersion(List<Integer> version) {
            this.version = version;
        }
    }

    /**
     * Model is also an inner class and needs an outer instance; key and value are both null until
     * set.
     */
    public class Model {
        public String key;
        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
