/*
 * Rule tier held under grade1 by every placement section: an ordered list of platform identifiers
 * and an integer reset time, both set only by plain assignment, so an unset list is null and an
 * unset time is 0.
 */
package cn.daltaro.zldkj.zldadlibrary.db.bean;

import java.util.List;

public class AdRuleGrade1Bean {

    /**
     *
     * platform:平台优先级
     * reset_time:重置时间
     * */
    public List<String> platform;
    public int reset_time;

    public List<String> getPlatform() {
        return platform;
    }

    public void setPlatform(List<String> platform) {
        this.platform = platform;
    }

    public int getReset_time() {
        return reset_time;
    }

    public void setReset_time(int reset_time) {
        this.reset_time = reset_time;
    }
}
