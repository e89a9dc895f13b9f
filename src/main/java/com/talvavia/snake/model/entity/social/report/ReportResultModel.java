/*
 * Holder for a single tips string on a report result.
 */
package com.talvavia.snake.model.entity.social.report;

public class ReportResultModel {
	public String  tips;
}
