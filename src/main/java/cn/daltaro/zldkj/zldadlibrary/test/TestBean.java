package cn.daltaro.zldkj.zldadlibrary.test;

import com.google.gson.Gson;

/**
 * The ad rules of the asset "ad_rule" (AdRuleDataGetManager.getDataFromAssets).
 */
public class TestBean {

    public static TestBean fromData(String json) {
        // A null json gives null; malformed json throws JsonSyntaxException.
        return new Gson().fromJson(json, TestBean.class);
    }
}
