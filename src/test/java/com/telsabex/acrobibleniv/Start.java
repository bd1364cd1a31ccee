package com.telsabex.acrobibleniv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as a device would (see README), prints the text of the page it ends on
 * and saves a screenshot of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Device d = new Device().start();
		System.out.println("page: " + d.page());
		System.out.println(d.text());
		System.out.println("screenshot: " + d.screenshot("start").getAbsolutePath());
	}
}
