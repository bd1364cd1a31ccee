/*
 * Drives the app through a Device to check reading plans. Each test starts from empty storage on
 * the plan page, acts as a user would, and then checks both the page text and the third line of
 * settings.txt, as normalised by plan(). A plan file is plain text: a title, a description, a
 * count of readings and one line per reading, with the references of a reading separated by
 * commas. The tests cover stepping through one reading in read mode, skipping, resetting, an
 * unusable reference, a plan with no readings, and switching plans behind a confirmation.
 */
package com.telsabex.acrobibleniv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading plans (jobs 23-25): plans, selectPlan and the view in plan mode; settings.txt line 3. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
	/**
	 * The plan file is present after start-up. Its 368 lines are the title, the description, the
	 * count and 365 readings, as the first test checks.
	 */
	static final String MCHEYNE = Device.ROOT + "/mcheyne-plan.txt";
	Device d;

	@Before
	public void setUp() {
		// Storage is wiped so that settings.txt and plan files from earlier tests can't leak in.
		// OK dismisses the first-run rights page before the main menu is used.
		Device.clearStorage();
		d = new Device().start().tap("OK").tap("Reading Plan");
	}

	/** Line 3 of settings.txt: readingPlan, readingPrefs {start progress goal}, readingsList; T = a start time. */
	static String plan() throws Exception {
		// The start field varies from run to run, so a leading nonzero number after the opening
		// brace becomes T. For example, "{1234 1 daily}" gives "{T 1 daily}", while a zero start
		// such as "{0 0 Daily}" is left alone. get(2) throws if settings.txt has fewer than three
		// lines.
		return Files.readAllLines(Paths.get(Device.ROOT, "settings.txt")).get(2).replaceFirst("\\{[1-9]\\d* ", "{T ");
	}

	String header() {
		// Reads the view page's heading, which reads "Read …" only while in plan mode.
		return ((android.widget.TextView) d.field(10)).getText().toString();
	}

	@Test
	public void readingStepsThroughTheDaysReadingsAndKeepsProgressAndGoal() throws Exception {
		List<String> built = Files.readAllLines(Paths.get(MCHEYNE));
		assertEquals(368, built.size());
		assertEquals("M'Cheyne One Year", built.get(0));
		// A fresh plan has an empty goal, Daily as its frequency and reading #1, whose references
		// are shown joined by ", ".
		assertTrue(d.text(), d.text().contains("M'Cheyne One Year\nMy Progress (365 total):\nMy Goal: \nDaily\nNext (#1):\nGe 1, Mt 1, Ezr 1, Ac 1\n"));
		d.tap(10).choose("Weekly").tap("Read");
		assertEquals("Read Genesis 1", header());
		// Entering read mode writes the plan line: progress 0, the lower-cased frequency and the
		// references of the current reading still to read, each in braces.
		assertEquals(MCHEYNE + " {T 0 weekly} {{Ge 1} {Mt 1} {Ezr 1} {Ac 1}}", plan());
		// Leaving before the last reference asks for confirmation. Answering No keeps the reading
		// open, so Next continues it.
		d.tap(17);
		assertEquals("Confirmation\nYou have not completed your reading.  Are you sure you want to leave?", d.dialogText());
		d.answer("No").menu("Next");
		assertEquals("Read Matthew 1", header());
		d.menu("Next").menu("Next");
		assertEquals("Read Acts 1", header());
		// Next on the fourth and last reference finishes the reading. Progress goes to 1, the list
		// of references still to read empties, and #2 becomes next.
		d.menu("Next");
		assertEquals("Completed\nYour have completed your weekly reading.", d.dialogText());
		d.answer("OK");
		assertTrue(d.text(), d.text().contains("Weekly\nNext (#2):\nGe 2, Mt 2, Ezr 2, Ac 2\n"));
		assertEquals(MCHEYNE + " {T 1 weekly} {}", plan());
	}

	@Test
	public void skipMovesOnAndResetStartsOver() throws Exception {
		d.tap("Skip");
		assertEquals("Confirm\nDo you want to move on to the next reading?", d.dialogText());
		// Yes counts the reading as done without reading it, giving the same progress 1 and empty
		// list as completing it.
		d.answer("Yes");
		assertTrue(d.text(), d.text().contains("Next (#2):\nGe 2, Mt 2, Ezr 2, Ac 2\n"));
		assertEquals(MCHEYNE + " {T 1 daily} {}", plan());
		d.menu("Reset");
		assertEquals("Confirmation\nYou have not completed your reading plan.  Are you sure you want to reset?", d.dialogText());
		d.answer("Yes");
		assertTrue(d.text(), d.text().contains("Next (#1):\nGe 1, Mt 1, Ezr 1, Ac 1\n"));
		// Reset sets both start and progress to 0, so plan() leaves the 0 unchanged.
		assertEquals(MCHEYNE + " {0 0 Daily} {}", plan());
	}

	@Test
	public void anInvalidReadingLeavesPlanMode() throws Exception {
		// Rom 8 is not accepted as a reference, as the error dialog shows. Read mode reports it
		// and plan mode is left, while the plan line keeps it unread.
		Files.write(Paths.get(Device.ROOT, "bad-plan.txt"), "Bad Plan\nOne reading\n1\nRom 8\n".getBytes());
		d.menu("Select").tap("bad-plan.txt").tap("Read");
		assertEquals("Error\nThe current reading contains an invalid reference: Rom 8.", d.dialogText());
		d.answer("OK").back().tap("Read KJV").tap("John").tap(28).tap(36);
		// The plain "John 3" heading, with no "Read", shows that the ordinary reader is no longer
		// in plan mode.
		assertEquals("John 3", header());
		d.back().back();
		assertEquals("main", d.page());
		assertEquals(Device.ROOT + "/bad-plan.txt {T 0 daily} {{Rom 8}}", plan());
	}

	@Test
	public void aStartedPlanWithoutReadingsTakesANewGoal() throws Exception {
		// The count is 0 and no reading lines follow. Changing the goal on this started, empty
		// plan must still leave the app on the plans page.
		Files.write(Paths.get(Device.ROOT, "zero-plan.txt"), "Zero Plan\nNo readings\n0\n".getBytes());
		d.menu("Select").tap("zero-plan.txt").tap("Read").answer("OK").back().tap("Reading Plan").tap(10).choose("Weekly");
		assertEquals("plans", d.page());
	}

	@Test
	public void choosingAnotherPlanWarnsThatProgressIsLost() throws Exception {
		// Skipping first makes progress 1, so changing plans has something to lose and the warning
		// appears.
		d.tap("Skip").answer("Yes");
		// The first reading lists two references with no space after the comma. The plan page
		// shows them as "Jn 1, Jn 3:16-18".
		Files.write(Paths.get(Device.ROOT, "gospel-plan.txt"), "Gospel Plan\nTwo readings\n2\nJn 1,Jn 3:16-18\nMt 1\n".getBytes());
		d.menu("Select");
		assertTrue(d.text(), d.text().contains("Reading Plans\nmcheyne-plan.txt\ngospel-plan.txt\n"));
		d.tap("gospel-plan.txt");
		assertEquals("Confirm\nYou will lose your current progress data if you change plans.  Continue anyway?", d.dialogText());
		d.answer("No");
		// Answering No keeps the old plan line untouched.
		assertEquals(MCHEYNE + " {T 1 daily} {}", plan());
		d.tap("gospel-plan.txt").answer("Yes");
		assertTrue(d.text(), d.text().contains("Gospel Plan\nMy Progress (2 total):\nMy Goal: \nDaily\nNext (#1):\nJn 1, Jn 3:16-18\n"));
		// The new plan starts with zero start and zero progress.
		assertEquals(Device.ROOT + "/gospel-plan.txt {0 0 daily} {}", plan());
		d.tap("Read").menu("Next");
		// Next moves to the second reference of the same reading, and its heading carries the
		// verse range.
		assertEquals("Read John 3:16-18", header());
	}
}
