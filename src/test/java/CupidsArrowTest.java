/*
 * Tests drive the CupidsArrow MIDlet inside MicroEmulator's Headless host, sending key events
 * through its display access and polling the MIDlet's own fields until an expected state appears.
 * start launches the emulator at a given screen size, and toMenu and toGame build on it, each
 * waiting for the next screen code before pressing on. Tests change the playfield only inside
 * paused, which toggles the game's pause key around the change. All waits share a 15-second limit
 * and rely on the game's own timer to move state forward, so each assertion follows a wait or a
 * held key.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives CupidsArrow as MicroEmulator's Headless host starts it, through the keys it sends.
 */
public class CupidsArrowTest
{

    /**
     * Key codes as the headless display receives them; the soft keys match FullCanvas's values of
     * -6 and -7, and KEY_0 is the character code of '0'.
     */
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int LEFT = -3;
    private static final int RIGHT = -4;
    private static final int FIRE = -5;
    private static final int LEFT_SOFT = -6;
    private static final int RIGHT_SOFT = -7;
    private static final int KEY_0 = 48;

    /**
     * Fetched again on every start, so a test that starts twice reads the newest instance.
     */
    private CupidsArrow midlet;

    private void start(int w, int h) throws Exception
    {
        // Set before Headless.main so AWT runs without a display.
        System.setProperty("java.awt.headless", "true");
        // The system class loader makes the emulator load the same CupidsArrow class as the test,
        // which the cast below and the direct field access depend on.
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "" + w, "" + h, "CupidsArrow"});
        midlet = (CupidsArrow)MIDletBridge.getCurrentMIDlet();
        waitFor(() -> midlet.intro.isShown());
    }

    private void toMenu() throws Exception
    {
        toMenu(96, 65);
    }

    private void toMenu(int w, int h) throws Exception
    {
        start(w, h);
        waitFor(() -> midlet.screen == 1);
        press(FIRE);
        waitFor(() -> midlet.screen == 2);
    }

    private void toGame() throws Exception
    {
        toGame(96, 65);
    }

    private void toGame(int w, int h) throws Exception
    {
        toMenu(w, h);
        press(FIRE);
        // All three must hold at once, so a test begins only when the game screen is both current
        // and shown.
        waitFor(() -> midlet.screen == 10 && midlet.gameCanvas.isShown() && midlet.gamePaint == 2);
    }

    // Held past one 140 ms tick, since the timer reads held keys only on its tick.
    private void press(int key) throws Exception
    {
        // Keys go through the display, so the current displayable handles them as it would a real
        // key.
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(key);
        Thread.sleep(200);
        display.keyReleased(key);
    }

    private void waitFor(Callable<Boolean> state) throws Exception
    {
        // A condition that is already true returns at once; otherwise it is polled every 20 ms
        // until the deadline fails the test.
        long end = System.currentTimeMillis() + 15000;
        while(!state.call())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    // Sets up the field while the game is paused with its own key, so the timer does not race it.
    private void paused(Runnable arrange) throws Exception
    {
        press(RIGHT_SOFT);
        // Read just after press returns, relying on its 200 ms hold for the toggle to land.
        assertTrue(midlet.checkPause);
        arrange.run();
        press(RIGHT_SOFT);
        assertFalse(midlet.checkPause);
    }

    // Every sprite in both rows stands within reach of the arrow, with the given codes.
    private void couples(int left, int right)
    {
        // Row 0 of each array takes the code and row 1 the x. With bowx 48, slot 0 puts per at 53
        // and per2 at 43, and slot 5 puts them at 103 and -7.
        for(int slot = 0; slot < 6; slot++)
        {
            midlet.per[0][slot] = left;
            midlet.per[1][slot] = midlet.bowx + 5 + slot * 10;
            midlet.per2[0][slot] = right;
            midlet.per2[1][slot] = midlet.bowx - 5 - slot * 10;
        }
    }

    // An arrow still in flight blocks the next, so the press waits for it to land.
    private void fire() throws Exception
    {
        waitFor(() -> midlet.arrm == 0);
        press(FIRE);
    }

    private void shoot() throws Exception
    {
        // Life is captured before firing, and the wait needs the one-arrow cost and arrm above 8
        // together before later assertions run.
        int life = midlet.life;
        fire();
        waitFor(() -> midlet.life == life - 1 && midlet.arrm > 8);
    }

    private void select(int item) throws Exception
    {
        // DOWN wraps from the last item back to the first, so any item from 1 to 7 is reached.
        while(midlet.no != item)
            press(DOWN);
    }

    @Test
    public void startShowsLoadingThenIntroThenMenu() throws Exception
    {
        start(96, 65);
        assertEquals(0, midlet.screen);
        assertNotNull(midlet.intros);
        assertNotNull(midlet.heart);
        waitFor(() -> midlet.screen == 1);
        press(FIRE);
        waitFor(() -> midlet.screen == 2);
    }

    @Test
    public void menuSelectionWrapsAndScrollsToTheLastItems() throws Exception
    {
        toMenu();
        press(UP);
        // UP from item 1 wraps to item 7 and scrolls the list by -20; DOWN returns to 1 with no
        // scroll, and item 6 needs a scroll of -10.
        assertEquals(7, midlet.no);
        assertEquals(-20, midlet.add);
        press(DOWN);
        assertEquals(1, midlet.no);
        assertEquals(0, midlet.add);
        select(6);
        assertEquals(-10, midlet.add);
    }

    @Test
    public void bowMovesWithinItsBoundsAndAnArrowCostsOne() throws Exception
    {
        toGame();
        // From 9, one LEFT step of 3 reaches 6 and a second leaves it there; from 87, RIGHT stops
        // at 90.
        paused(() -> midlet.bowx = 9);
        press(LEFT);
        waitFor(() -> midlet.bowx == 6);
        press(LEFT);
        assertEquals(6, midlet.bowx);
        paused(() -> midlet.bowx = 87);
        press(RIGHT);
        waitFor(() -> midlet.bowx == 90);
        press(RIGHT);
        assertEquals(90, midlet.bowx);
        shoot();
        assertEquals(19, midlet.life);
        // After the shot lands, arry returns to 45.
        waitFor(() -> midlet.arrm == 0 && midlet.arry == 45);
    }

    @Test
    public void couplesOfOneHairColourScoreAndMissesCost() throws Exception
    {
        toGame();
        // Codes 7 and 2 add 10; 4 and 9 with simul at 4 add 30 and clear simul; 1 and 7 take 5; 6
        // and 2 at a score of 0 leave it at 0.
        paused(() -> couples(7, 2));
        shoot();
        assertEquals(10, midlet.score);
        paused(() ->
        {
            couples(4, 9);
            midlet.simul = 4;
        });
        shoot();
        assertEquals(40, midlet.score);
        assertEquals(0, midlet.simul);
        paused(() -> couples(1, 7));
        shoot();
        assertEquals(35, midlet.score);
        paused(() ->
        {
            couples(6, 2);
            midlet.score = 0;
        });
        shoot();
        assertEquals(0, midlet.score);
    }

    @Test
    public void levelsAdvanceOrEndTheGameAndPlayAgainStartsAfresh() throws Exception
    {
        // The 176x208 size is used so the reset layout below can be checked against that screen's
        // values.
        toGame(176, 208);
        paused(() ->
        {
            couples(3, 8);
            // 140 plus the 10 this shot earns makes the 150 that moves to level 2, where speed
            // becomes 2 and life refills to 20.
            midlet.score = 140;
            midlet.life = 1;
        });
        fire();
        waitFor(() -> midlet.level == 2);
        assertEquals(150, midlet.score);
        assertEquals(2, midlet.speed);
        assertEquals(20, midlet.life);
        assertTrue(midlet.levelch > 0);
        waitFor(() -> midlet.levelch == 0);
        paused(() -> midlet.life = 1);
        fire();
        // With life set to 1, the next shot uses the last arrow and screen 15 shows the game-over
        // display.
        waitFor(() -> midlet.screen == 15 && midlet.gameover != null && midlet.gameover.isShown());
        press(FIRE);
        waitFor(() -> midlet.screen == 2 && "Play again".equals(midlet.menu[0]));
        press(FIRE);
        waitFor(() -> midlet.gameCanvas.isShown());
        assertEquals(1, midlet.level);
        assertEquals(0, midlet.score);
        assertEquals(20, midlet.life);
        assertEquals(70, midlet.y);
        // At this size the about text wraps at 30 characters, against 19 at 96x65.
        assertWrapped(midlet.about, midlet.texts[2], 30);
    }

    @Test
    public void firingAtTheHeadmistressEndsTheGame() throws Exception
    {
        toGame();
        gameOverAtTheHeadmistress();
        assertEquals(15, midlet.screen);
    }

    @Test
    public void softKeysPauseAndLeaveAndContinueResumesTheSameGame() throws Exception
    {
        toGame();
        shoot();
        press(RIGHT_SOFT);
        // While paused, sprites keep their x and FIRE costs no arrow, so life stays at 19.
        int x = midlet.per[1][0];
        press(FIRE);
        assertEquals(x, midlet.per[1][0]);
        assertEquals(19, midlet.life);
        press(RIGHT_SOFT);
        waitFor(() -> midlet.per[1][0] != x);
        press(LEFT_SOFT);
        // The left soft key leaves to the menu, whose first item becomes "Continue2play" so the
        // same game resumes.
        waitFor(() -> midlet.intro.isShown() && "Continue2play".equals(midlet.menu[0]));
        press(FIRE);
        waitFor(() -> midlet.gameCanvas.isShown());
        assertEquals(19, midlet.life);
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        // A pause and restart from the host keeps the game screen and its state.
        access.pauseApp();
        access.startApp();
        assertEquals(10, midlet.screen);
        assertTrue(midlet.gameCanvas.isShown());
        assertEquals(19, midlet.life);
    }

    @Test
    public void helpScreensScrollTheirWrappedTextUntilFire() throws Exception
    {
        toMenu();
        // Parallel arrays: menu item 2 opens screen 3, item 3 screen 4, item 6 screen 6.
        int items[] = {2, 3, 6};
        int screens[] = {3, 4, 6};
        for(int i = 0; i < items.length; i++)
        {
            select(items[i]);
            press(FIRE);
            int screen = screens[i];
            waitFor(() -> midlet.screen == screen);
            int y = midlet.y1;
            waitFor(() -> midlet.y1 < y - 2);
            press(KEY_0);
            int stopped = midlet.y1;
            byte count = midlet.count;
            // count serves as a clock; three ticks with y1 unmoved show KEY_0 stopped the scroll.
            // The byte cast keeps the target matching when count wraps past 127.
            waitFor(() -> midlet.count == (byte)(count + 3));
            assertEquals(stopped, midlet.y1);
            press(KEY_0);
            waitFor(() -> midlet.y1 < stopped - 2);
            press(FIRE);
            waitFor(() -> midlet.screen == 2);
        }
        assertWrapped(midlet.game2play, midlet.texts[0], 19);
        assertWrapped(midlet.how2play, midlet.texts[1], 19);
        assertWrapped(midlet.about, midlet.texts[2], 19);
    }

    // Lines break at spaces, each line's closing space opens the next, and no text is lost.
    private static void assertWrapped(String lines[], String text, int chr)
    {
        StringBuffer joined = new StringBuffer();
        // Index 0 is skipped, and the loop ends at the first line holding only a space or at the
        // array's end.
        int f = 1;
        for(; f < lines.length && !lines[f].equals(" "); f++)
        {
            // A line may be one over the limit because it starts with the previous line's space.
            assertTrue(lines[f], lines[f].length() <= chr + 1);
            // Example: "to win " then " the" joins to "to win the", the second line's leading
            // space dropped.
            joined.append(f == 1 ? lines[f] : lines[f].substring(1));
        }
        // At least two wrapped lines must be found.
        assertTrue(f > 2);
        assertEquals(text, joined.toString());
    }

    @Test
    public void soundItemTogglesItsLabel() throws Exception
    {
        toMenu();
        select(4);
        press(FIRE);
        // Item 4 sets sound to 1 and relabels its entry "Sound off"; a second press restores
        // "Sound on".
        waitFor(() -> "Sound off".equals(midlet.menu[3]));
        assertEquals(1, midlet.sound);
        press(FIRE);
        waitFor(() -> "Sound on".equals(midlet.menu[3]));
    }

    @Test
    public void topScoreKeepsTheBestGameAbove635Points() throws Exception
    {
        toGame();
        paused(() -> midlet.score = 700);
        gameOverAtTheHeadmistress();
        // The score check must finish before FIRE leaves the game-over screen.
        waitFor(() -> !midlet.highscorecheck);
        press(FIRE);
        waitFor(() -> midlet.screen == 2);
        press(FIRE);
        waitFor(() -> midlet.gameCanvas.isShown());
        paused(() -> midlet.score = 100);
        gameOverAtTheHeadmistress();
        press(FIRE);
        waitFor(() -> midlet.screen == 2);
        select(5);
        press(FIRE);
        waitFor(() -> midlet.screen == 5);
        // The stored value is a fifth of the score, so 700 reads back as 140; the later game of
        // 100 did not replace it.
        assertEquals(700, midlet.HighScoreDisplayDB() * 5);
    }

    private void gameOverAtTheHeadmistress() throws Exception
    {
        // gt at 395 brings hms to 5 within a tick, after which FIRE ends the game.
        paused(() -> midlet.gt = 395);
        waitFor(() -> midlet.hms == 5);
        press(FIRE);
        waitFor(() -> midlet.gameover != null && midlet.gameover.isShown());
    }

    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        toMenu();
        // UP wraps to item 7, the last, which exits; the bridge then reports a different current
        // MIDlet.
        press(UP);
        press(FIRE);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void largerScreensTakeTheirOwnLayout() throws Exception
    {
        // Starting twice checks both layouts in one test: 128x128 gives y 30 and font size 12,
        // 176x208 gives x 50, y 70 and font size 14.
        start(128, 128);
        assertEquals(30, midlet.y);
        assertEquals(12, midlet.fs);
        assertWrapped(midlet.game2play, midlet.texts[0], 30);
        start(176, 208);
        assertEquals(50, midlet.x);
        assertEquals(70, midlet.y);
        assertEquals(14, midlet.fs);
        assertWrapped(midlet.how2play, midlet.texts[1], 30);
    }

    @Test
    public void hexToBytesReadsEitherCaseAndDropsAnOddDigit()
    {
        // Digit pairs read as signed bytes: "7f" is 127, "FF" is -1 and "aB" is 0xAB, which is
        // -85.
        assertArrayEquals(new byte[] {127, -1, -85}, CupidsArrow.hexToBytes("7fFFaB"));
        // "123" gives only 0x12, with the unpaired last digit dropped.
        assertArrayEquals(new byte[] {0x12}, CupidsArrow.hexToBytes("123"));
    }
}
