/*
 * Pairs an activity name with a benefit price; the price is a primitive double and reads 0.0 until
 * set.
 */
package com.engine.data;

public class SaleBillActivity {

	private String ActivityName;
	private double BenefitPrice;

	public String getActivityName() {
		return ActivityName;
	}
	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}
	public double getBenefitPrice() {
		return BenefitPrice;
	}
	public void setBenefitPrice(double benefitPrice) {
		BenefitPrice = benefitPrice;
	}
	
}
