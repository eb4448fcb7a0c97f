package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dorravik.wemap_20151103.utils.StringUtil;

/** The account and contact checks of registration, family numbers and listening. */
public class InputFormatTest {
	@Test
	public void mobileNumbersAndEmails() {
		assertTrue(StringUtil.isPhoneNumber("13812345678"));
		assertFalse(StringUtil.isPhoneNumber("1381234567"));
		assertFalse(StringUtil.isPhoneNumber("23812345678"));
		assertTrue(StringUtil.isEmail("parent.one@example.com"));
		assertFalse(StringUtil.isEmail("parent@example"));
	}
}
