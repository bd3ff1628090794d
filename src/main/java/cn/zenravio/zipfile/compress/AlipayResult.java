/*
 * Pulls the resultStatus value out of Alipay's raw result string; the other fields are ignored.
 */
package cn.zenravio.zipfile.compress;

/**
 * Alipay's pay result, parsed from "resultStatus={9000};memo={..};result={..}".
 */
public class AlipayResult {
    /**
     * Stays "" when the raw string is null or has no resultStatus field.
     */
    private String resultStatus = "";

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={") && resultParam.endsWith("}")) {
                // Example: "resultStatus={9000}" gives "9000"; a later matching field overwrites
                // an earlier one.
                resultStatus = resultParam.substring("resultStatus={".length(), resultParam.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
