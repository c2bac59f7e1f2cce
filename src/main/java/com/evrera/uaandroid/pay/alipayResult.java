package com.evrera.uaandroid.pay;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}", split into
 * its parts ("9000" paid, "8000" awaiting confirmation, any other code not paid).
 */
public class alipayResult {

    private String resultStatus;
    private String result;

    public alipayResult(String rawResult) {
        if (rawResult == null) return;
        String[] parts = rawResult.split("\\};");
        for (int i = 0; i < parts.length; i++) {
            int start = parts[i].indexOf("={");
            if (start < 0) continue;
            String value = parts[i].substring(start + 2);
            // Only the last part still ends with its closing brace.
            if (i == parts.length - 1 && value.endsWith("}")) value = value.substring(0, value.length() - 1);
            String key = parts[i].substring(0, start).trim();
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
