/*
 * JUnit 3 test asserting that jsonParses on an empty string equals an empty list; only testjson
 * has the test prefix the runner calls.
 */
package com.nortarex.hma.test;

import android.test.AndroidTestCase;

import com.nortarex.plug.common.util.JsonDataTest;

import java.util.ArrayList;
import java.util.List;

public class HmaTest extends AndroidTestCase {
	List<String> expected;

	public void testjson() {
		expected = new ArrayList<String>();
		new JsonDataTest();
		assertEquals(expected, JsonDataTest.jsonParses(""));
	}

	public void aa() {
	}
}
