package com.alipay.sdk.pay.demo;

/**
 * Alipay's answer to a payment, as PayTask.pay returns it: fields name={value} joined by ';', e.g.
 * resultStatus={9000};memo={...};result={...}. resultStatus "9000" means paid, "8000" waiting for
 * confirmation, anything else not paid.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// "};" ends every field but the last, whose closing brace is still on it.
		String[] fields = rawResult.split("\\};");
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i];
			int open = field.indexOf("={");
			if (open < 0) {
				continue;
			}
			String value = field.substring(open + 2);
			if (i == fields.length - 1 && value.endsWith("}")) {
				value = value.substring(0, value.length() - 1);
			}
			String name = field.substring(0, open).trim();
			if (name.equals("resultStatus")) {
				resultStatus = value;
			} else if (name.equals("result")) {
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
