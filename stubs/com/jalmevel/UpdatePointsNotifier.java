/*
 * Stand-in for the ad service's points callback.
 */
package com.jalmevel;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int points);

	void getUpdatePointsFailed(String error);
}
