/*
 * Checks DecimalUtils' rounding and formats: 2.345 rounds half-up to 2.35, the grouped formats
 * insert commas, the integer format rounds 1234.5 to 1,235, and text that is no number throws
 * NumberFormatException.
 */
package com.arcsoft.baassistant.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Prices on the settlement and rank screens go through DecimalUtils. */
@RunWith(RobolectricTestRunner.class)
public class DecimalUtilsTest {

	@Test
	public void pricesRoundHalfUpWithGrouping() {
		assertEquals("2.35", DecimalUtils.decimalTwo("2.345"));
		assertEquals("1,234.50", DecimalUtils.getDf2().format(1234.5));
		// 1234.5 turning into 1,235 rules out half-even rounding, which would give 1,234.
		assertEquals("1,235", DecimalUtils.getDfInt().format(1234.5));
	}

	@Test(expected = NumberFormatException.class)
	public void aPriceThatIsNoNumberIsRefused() {
		DecimalUtils.decimalTwo("abc");
	}
}
