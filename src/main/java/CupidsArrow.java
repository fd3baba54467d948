/*
 * Runs a falling-in-love shooting game on a Nokia MIDP phone. A single Timer fires FieldMover
 * every 140 ms: it calls GameCanvas.scroll while screen is 10 and Intro.scroll otherwise, so each
 * tick drives either the menu or play, never both. All canvases share state through the fields of
 * the one CupidsArrow instance. Key handlers only set flags such as fire, lf, rt and fr; the next
 * tick's scroll or Act turns them into screen changes, movement, scoring, level changes or a
 * switch to Gameover. The top score is kept as one byte in a record store, and startApp must run
 * before play because it loads the images and starts the timer.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class CupidsArrow extends MIDlet
{
    /**
     * Draws the play field each tick and turns held keys into the lf, rt and fr flags, which Act
     * reads on the following tick.
     */
    public static class GameCanvas extends FullCanvas
    {

        public void paint(Graphics g)
        {
            if(!parent.checkPause)
            {
                // Marks a game in progress; Intro.scroll combines game with gameend to label menu
                // item 0 "Continue2play".
                parent.game = 1;
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                // levelch counts paints of the "Next Level" banner: Act sets it to 1 on a
                // level-up, each paint adds one, and after reaching 31 it drops to 0, so the
                // banner lasts about 30 ticks, during which scroll skips Act and movement keys are
                // ignored.
                if(parent.levelch > 0 && ++parent.levelch > 30)
                    parent.levelch = 0;
                g.drawImage(parent.imgbg, 0, 0, 20);
                // Anchor 17 is TOP|HCENTER and 20 is TOP|LEFT; per holds the left-moving row (row
                // 0 sprite code, row 1 x) and per2 the right-moving row.
                for(parent.slot = 0; parent.slot < 6; parent.slot++)
                {
                    // Act parks a wrapped per sprite at x 180, so this range test keeps parked or
                    // far-off sprites from being drawn.
                    if(parent.per[1][parent.slot] > -10 && parent.per[1][parent.slot] < 116)
                    {
                        // Codes 1 to 5 pick the blue, red, green, yellow and brown boy images and
                        // 6 to 10 the girl of the same colour, so codes c and c+5 are the matching
                        // pair Act scores.
                        switch(parent.per[0][parent.slot])
                        {
                        case 1: // '\001'
                            g.drawImage(parent.bb, parent.per[1][parent.slot], parent.by, 17);
                            break;

                        case 2: // '\002'
                            g.drawImage(parent.rb, parent.per[1][parent.slot], parent.by, 17);
                            break;

                        case 3: // '\003'
                            g.drawImage(parent.gb, parent.per[1][parent.slot], parent.by, 17);
                            break;

                        case 4: // '\004'
                            g.drawImage(parent.yb, parent.per[1][parent.slot], parent.by, 17);
                            break;

                        case 5: // '\005'
                            g.drawImage(parent.brb, parent.per[1][parent.slot], parent.by, 17);
                            break;

                        case 6: // '\006'
                            g.drawImage(parent.bg, parent.per[1][parent.slot], parent.gy, 17);
                            break;

                        case 7: // '\007'
                            g.drawImage(parent.rg, parent.per[1][parent.slot], parent.gy, 17);
                            break;

                        case 8: // '\b'
                            g.drawImage(parent.gg, parent.per[1][parent.slot], parent.gy, 17);
                            break;

                        case 9: // '\t'
                            g.drawImage(parent.yg, parent.per[1][parent.slot], parent.gy, 17);
                            break;

                        case 10: // '\n'
                            g.drawImage(parent.brg, parent.per[1][parent.slot], parent.gy, 17);
                            break;
                        }
                    }
                    // Right-moving row, drawn mirrored.
                    // Codes 1-5 draw at by, 6-10 at gy; sprites outside x -10..116 are skipped.
                    if(parent.per2[1][parent.slot] > -10 && parent.per2[1][parent.slot] < 116)
                    {
                        switch(parent.per2[0][parent.slot])
                        {
                        case 1: // '\001'
                            dg.drawImage(parent.bb, parent.per2[1][parent.slot], parent.by, 17, DirectGraphics.FLIP_HORIZONTAL);
                            break;

                        case 2: // '\002'
                            dg.drawImage(parent.rb, parent.per2[1][parent.slot], parent.by, 17, DirectGraphics.FLIP_HORIZONTAL);
                            break;

                        case 3: // '\003'
                            dg.drawImage(parent.gb, parent.per2[1][parent.slot], parent.by, 17, DirectGraphics.FLIP_HORIZONTAL);
                            break;

                        case 4: // '\004'
                            dg.drawImage(parent.yb, parent.per2[1][parent.slot], parent.by, 17, DirectGraphics.FLIP_HORIZONTAL);
                            break;

                        case 5: // '\005'
                            dg.drawImage(parent.brb, parent.per2[1][parent.slot], parent.by, 17, DirectGraphics.FLIP_HORIZONTAL);
                            break;

                        case 6: // '\006'
                            dg.drawImage(parent.bg, parent.per2[1][parent.slot], parent.gy, 17, DirectGraphics.FLIP_HORIZONTAL);
                            break;

                        case 7: // '\007'
                            dg.drawImage(parent.rg, parent.per2[1][parent.slot], parent.gy, 17, DirectGraphics.FLIP_HORIZONTAL);
                            break;

                        case 8: // '\b'
                            dg.drawImage(parent.gg, parent.per2[1][parent.slot], parent.gy, 17, DirectGraphics.FLIP_HORIZONTAL);
                            break;

                        case 9: // '\t'
                            dg.drawImage(parent.yg, parent.per2[1][parent.slot], parent.gy, 17, DirectGraphics.FLIP_HORIZONTAL);
                            break;

                        case 10: // '\n'
                            dg.drawImage(parent.brg, parent.per2[1][parent.slot], parent.gy, 17, DirectGraphics.FLIP_HORIZONTAL);
                            break;
                        }
                    }
                }

                // hms animates the head-mistress image: Act raises it through 2, 3 and 4 (y 35,
                // 25, 18), holds 5 (y 15), then lowers it through 6, 7 and 8; value 1 is replaced
                // by 2 on the tick it is set, so the y 55 frame is normally skipped.
                switch(parent.hms)
                {
                case 1: // '\001'
                    g.drawImage(parent.hm, 55, 55, 17);
                    break;

                case 2: // '\002'
                    g.drawImage(parent.hm, 55, 35, 17);
                    break;

                case 3: // '\003'
                    g.drawImage(parent.hm, 55, 25, 17);
                    break;

                case 4: // '\004'
                    g.drawImage(parent.hm, 55, 18, 17);
                    break;

                case 6: // '\006'
                    g.drawImage(parent.hm, 55, 25, 17);
                    break;

                case 7: // '\007'
                    g.drawImage(parent.hm, 55, 35, 17);
                    break;

                case 8: // '\b'
                    g.drawImage(parent.hm, 55, 45, 17);
                    break;
                }
                // While hms is 5, keyPressed treats FIRE as the end of the game instead of a shot.
                if(parent.hms == 5)
                    g.drawImage(parent.hm, 55, 15, 17);
                // pubIndex is a byte field reused as the loop counter; 11 tiles at 12 px spacing
                // cover x 0 to 131 on the line at y 31.
                for(parent.pubIndex = 0; parent.pubIndex <= 10; parent.pubIndex++)
                    g.drawImage(parent.pub2, parent.pubIndex * 12, 31, 20);

                // Yellow band from y 45 to 67 behind the bow and resting arrow.
                g.setColor(250, 250, 0);
                g.fillRect(0, 45, parent.w, 23);
                dg.setARGBColor(0x50ff0000);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("Score " + parent.score, 1, 0, 20);
                g.drawString("Arrow " + parent.life, 55, 0, 20);
                // arrm 0 means the arrow rests on the bow, so the stretched-bow image is shown;
                // any other value means it is in flight.
                if(parent.arrm == 0)
                    g.drawImage(parent.bowst, parent.bowx, 50, 17);
                else
                    g.drawImage(parent.bow, parent.bowx, 50, 17);
                // In flight the arrow is drawn 10 px above arry, which Act lowers by 4 per tick;
                // for example at arrm 8 arry is 45 - 7*4 = 17, drawn at y 7. Values 9 to 15 have
                // no case, so the arrow disappears after the scoring tick.
                switch(parent.arrm)
                {
                case 0: // '\0'
                    g.drawImage(parent.arrow, parent.arrx, parent.arry, 17);
                    break;

                case 1: // '\001'
                    g.drawImage(parent.arrow, parent.arrx, parent.arry - 10, 17);
                    break;

                case 2: // '\002'
                    g.drawImage(parent.arrow, parent.arrx, parent.arry - 10, 17);
                    break;

                case 3: // '\003'
                    g.drawImage(parent.arrow, parent.arrx, parent.arry - 10, 17);
                    break;

                case 4: // '\004'
                    g.drawImage(parent.arrow, parent.arrx, parent.arry - 10, 17);
                    break;

                case 5: // '\005'
                    g.drawImage(parent.arrow, parent.arrx, parent.arry - 10, 17);
                    break;

                case 6: // '\006'
                    g.drawImage(parent.arrow, parent.arrx, parent.arry - 10, 17);
                    break;

                case 7: // '\007'
                    g.drawImage(parent.arrow, parent.arrx, parent.arry - 10, 17);
                    break;

                case 8: // '\b'
                    g.drawImage(parent.arrow, parent.arrx, parent.arry - 10, 17);
                    break;
                }
                // hy 1 to 8 is the heart shown after a hit: Act sets hy 1 and hx to the arrow x,
                // then advances hy each tick, so the heart rises from y 19 to 3 while its x
                // alternates between hx+2 and hx.
                switch(parent.hy)
                {
                case 1: // '\001'
                    g.drawImage(parent.heart, parent.hx + 2, 19, 17);
                    break;

                case 2: // '\002'
                    g.drawImage(parent.heart, parent.hx, 17, 17);
                    break;

                case 3: // '\003'
                    g.drawImage(parent.heart, parent.hx + 2, 15, 17);
                    break;

                case 4: // '\004'
                    g.drawImage(parent.heart, parent.hx, 13, 17);
                    break;

                case 5: // '\005'
                    g.drawImage(parent.heart, parent.hx + 2, 11, 17);
                    break;

                case 6: // '\006'
                    g.drawImage(parent.heart, parent.hx, 9, 17);
                    break;

                case 7: // '\007'
                    g.drawImage(parent.heart, parent.hx + 2, 7, 17);
                    break;

                case 8: // '\b'
                    g.drawImage(parent.heart, parent.hx, 3, 17);
                    break;
                }
                // The banner fills the whole screen, hiding the field while levelch runs.
                if(parent.levelch > 0)
                {
                    g.setColor(255, 255, 0);
                    g.fillRect(0, 0, parent.w, parent.h);
                    g.setColor(255, 0, 0);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString("Next Level", parent.w / 2, 30, 17);
                }
                // gamePaint stops at 2; scroll() pauses only once the canvas has painted twice and
                // is no longer shown, so the gap after setCurrent(gameCanvas) is not taken as an
                // interruption.
                parent.gamePaint++;
                if(parent.gamePaint >= 2)
                    parent.gamePaint = 2;
            } else
            {
                // Paused: only a black strip with "PAUSED" is drawn; scroll keeps repainting but
                // does not call Act.
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.setColor(0, 0, 0);
                g.fillRect(0, parent.h / 2 - 5, parent.w, 10);
                g.setColor(255, 255, 255);
                g.drawString("PAUSED", parent.w / 2, parent.h / 2 - 5, 17);
            }
        }

        /**
         * Movement and firing only set flags; Act consumes them on the next timer tick, so a press
         * shorter than one tick can be lost once the key is released.
         */
        public void keyPressed(int keyCode)
        {
            switch(getGameAction(keyCode))
            {
            case UP:
                break;

            case LEFT:
                // Ignored while paused or while the level banner is up.
                if(!parent.checkPause && parent.levelch == 0)
                    parent.lf = 1;
                break;

            case RIGHT:
                if(!parent.checkPause && parent.levelch == 0)
                    parent.rt = 1;
                break;

            case FIRE:
                // FIRE while the head-mistress is at the top (hms 5) opens Gameover at once
                // instead of firing.
                if(!parent.checkPause && parent.levelch == 0)
                    if(parent.hms == 5)
                        parent.End();
                    else
                        parent.fr = 1;
                break;

            default:
                // The left soft key goes back to the menu with item 1 selected;
                // screen 2 makes the timer drive the menu, which freezes the game.
                if(keyCode == KEY_SOFTKEY1)
                    if(!parent.checkPause)
                    {
                        // Resetting gamePaint means a later return must paint twice before scroll
                        // can treat the hidden canvas as an interruption.
                        parent.gamePaint = 0;
                        parent.screen = 2;
                        parent.no = 1;
                        parent.display.setCurrent(parent.intro);
                    }
                if(keyCode == KEY_SOFTKEY2)
                {
                    // The right soft key toggles pause; repaint shows the banner at once.
                    parent.checkPause = !parent.checkPause;
                    repaint();
                }
                break;
            }
        }

        /**
         * Clearing the flag on release makes bow movement last only while the key is held.
         */
        public void keyReleased(int keyCode)
        {
            switch(getGameAction(keyCode))
            {
            case LEFT:
                if(!parent.checkPause)
                    parent.lf = 0;
                break;

            case RIGHT:
                if(!parent.checkPause)
                    parent.rt = 0;
                break;

            case FIRE:
                if(!parent.checkPause)
                    parent.fr = 0;
                break;
            }
        }

        /**
         * Called by FieldMover on every tick while screen is 10.
         */
        public void scroll()
        {
            // If another displayable covers this canvas after it has painted twice, the game
            // pauses itself instead of running unseen.
            if(!parent.gameCanvas.isShown() && parent.gamePaint == 2)
                parent.checkPause = true;
            else
            if(parent.levelch != 0 || parent.checkPause)
                repaint();
            else
            {
                repaint();
                parent.Act();
            }
        }

        private final CupidsArrow parent;

        /**
         * Runs from the CupidsArrow constructor, so w and h are set before startApp computes y1
         * and detectPhone chooses a layout.
         */
        public GameCanvas(CupidsArrow midlet)
        {
            parent = midlet;
            parent.highscorecheck = true;
            parent.highscoretext = false;
            parent.w = getWidth();
            parent.h = getHeight();
        }
    }

    /**
     * Builds form screens for screens 3, 4 and 6, each with the shared BACK command; its paint
     * draws nothing.
     */
    public static class Text extends Canvas
        implements CommandListener
    {

        public void paint(Graphics g)
        {
        }

        /**
         * The form is chosen by the current screen value; other values show nothing.
         */
        public void Game2play()
        {
            if(parent.screen == 3)
            {
                Form fm = new Form("Game2play");
                fm.append("Disco S Remix King is caught in a traffic jam enroute to the Immies. Help him get past the stupid fans by bashing them with his guitar, blowing kisses at gorgeous women, throwing CDs at Papparazis & doing the Gassius Clay on Daler Henna! Make him reach on time.");
                fm.addCommand(parent.cmBack);
                parent.display.setCurrent(fm);
                fm.setCommandListener(this);
            } else
            if(parent.screen == 4)
            {
                Form fm = new Form("How2play");
                fm.addCommand(parent.cmBack);
                fm.append("Up or 2 to jump. Right or 6 to move ahead. 5 to Thrash with Guitar. Down or 8 to do Gassius Clay. 7 to Blow Kisses. 9 to Throw CDs. Sorry you only have 5 Gassius Clays, so air them wisely.1 Gassius Clay or 5 guitar thrashes to get rid of Henna.");
                parent.display.setCurrent(fm);
                fm.setCommandListener(this);
            } else
            if(parent.screen == 6)
            {
                Form fm = new Form("About");
                fm.addCommand(parent.cmBack);
                fm.append("Copyright \251 Example Studio Ltd. For any enquiries, send an email to games@studio.example. Visit us at www.studio.example");
                parent.display.setCurrent(fm);
                fm.setCommandListener(this);
            }
        }

        /**
         * BACK returns to the menu canvas with screen 2, so the next tick is handled by
         * Intro.scroll.
         */
        public void commandAction(Command c, Displayable d)
        {
            if(c == parent.cmBack)
            {
                parent.screen = 2;
                parent.display.setCurrent(parent.intro);
            }
        }

        private final CupidsArrow parent;

        public Text(CupidsArrow midlet)
        {
            parent = midlet;
        }
    }

    /**
     * Shows the end-of-game screen and saves a new top score; its constructor moves screen to 15
     * so the timer stops driving play.
     */
    public static class Gameover extends FullCanvas
    {

        public void paint(Graphics g)
        {
            // The store keeps score divided by 5, so it is multiplied back before comparing; for
            // example a stored 40 means 200 points, and a score of 215 writes 43. highscorecheck
            // limits this to one write per game until PlayAgain sets it again.
            if(parent.HighScoreDisplayDB() * 5 < parent.score && parent.highscorecheck)
            {
                parent.HighScore(parent.score / 5);
                parent.highscorecheck = false;
            }
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, parent.w, parent.h);
            // sound 0 means sound is enabled; the other clips are stopped first, and the game-over
            // clip is restarted on every repaint of this screen.
            if(parent.sound == 0)
            {
                parent.hit.stop();
                parent.miss.stop();
                parent.over.stop();
                parent.over.play(1);
            }
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(255, 255, 0);
            // Only finishing level 3 with at least 450 points counts as a win; any other ending on
            // level 3 or below shows the losing image. The score is drawn over the image at
            // w/2+30, y 32.
            if(parent.level == 3 && parent.score >= 450)
            {
                g.drawString("Good Job!", parent.w / 2, 52, 17);
                g.drawImage(parent.imggameover2, 0, 0, 20);
                g.setColor(0, 0, 0);
                g.drawString(String.valueOf(parent.score), parent.w / 2 + 30, 32, 17);
            } else
            if(parent.level <= 3)
            {
                g.drawString("You ain't no Cupid!", parent.w / 2, 52, 17);
                g.drawImage(parent.imggameover, 0, 0, 20);
                g.setColor(0, 0, 0);
                g.drawString(String.valueOf(parent.score), parent.w / 2 + 30, 32, 17);
            }
        }

        /**
         * FIRE or the left soft key returns to the menu; gameend is already 1, so item 1 now reads
         * "Play again" and leads to PlayAgain.
         */
        public void keyPressed(int keyCode)
        {
            switch(getGameAction(keyCode))
            {
            case FIRE:
                parent.screen = 2;
                parent.display.setCurrent(parent.intro);
                break;

            default:
                if(keyCode == KEY_SOFTKEY1)
                {
                    parent.screen = 2;
                    parent.display.setCurrent(parent.intro);
                }
                break;
            }
        }

        private final CupidsArrow parent;

        /**
         * screen 15 is not 10, so FieldMover switches to Intro.scroll, and gameend 1 with game 0
         * sets the menu label.
         */
        public Gameover(CupidsArrow parent)
        {
            this.parent = parent;
            parent.screen = 15;
            parent.gamePaint = 0;
            parent.gameend = 1;
            parent.game = 0;
        }
    }

    /**
     * Paints the loading, title, menu, text and top-score screens by the value of screen, and
     * turns menu keys into selection and the fire flag, which scroll acts on.
     */
    public static class Intro extends FullCanvas
    {

        public void paint(Graphics g)
        {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // count is a byte shared by the loading bar and the title blink, and it advances on
            // every paint.
            parent.count++;
            switch(parent.screen)
            {
            case 0: // '\0'
                g.drawImage(parent.loading, 0, 0, 20);
                g.setColor(255, 255, 0);
                g.drawRect(7, 54, 82, 6);
                g.setColor(0, 0, 0);
                // The bar grows 4 px per paint inside the 82 px frame, so 20 paints fill 80 px
                // before the title screen appears.
                g.fillRect(8, 55, parent.count * 4, 5);
                // Moving to the title screen sets flag 5 so that the next fire goes to the menu,
                // and starts the intro tune.
                if(parent.count >= 20)
                {
                    parent.screen = 1;
                    parent.count = 0;
                    parent.flag = 5;
                    parent.intros.play(1);
                }
                break;

            // count rises twice per paint here and wraps after passing 10; the triangle is hidden
            // whenever count is a multiple of 5, which makes it blink.
            case 1: // '\001'
                parent.count++;
                g.drawImage(parent.imgintro, 0, 0, 20);
                g.setColor(255, 255, 255);
                if(parent.count % 5 != 0)
                    dg.fillTriangle(10, 62, 5, 57, 15, 57, 0xff0000ff);
                if(parent.count > 10)
                    parent.count = 0;
                parent.flag = 5;
                break;

            // Screen 1 is reached only from screen 0, so the title image is dropped once the menu
            // shows.
            case 2: // '\002'
                parent.xy = 0;
                parent.imgintro = null;
                g.drawImage(parent.imgmenu, 0, 0, 20);
                // The clip keeps menu drawing below y 15; add, no and the layout values from
                // detectPhone go to drawMenu.
                g.setClip(0, 15, parent.w, parent.h);
                Menu.drawMenu(g, parent.menu, parent.x, parent.y, parent.no, parent.bullet, parent.add, parent.fs);
                break;

            case 3: // '\003'
                g.drawImage(parent.imgmenu, 0, 0, 20);
                g.setColor(0xffcc00);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                Menu.drawScrollText(g, parent.game2play, parent.w, parent.h, parent.start, parent.endp, parent.fs, parent.x1, parent.y1);
                break;

            case 4: // '\004'
                g.drawImage(parent.imgmenu, 0, 0, 20);
                g.setColor(0xffcc00);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                Menu.drawScrollText(g, parent.how2play, parent.w, parent.h, parent.start, parent.endp, parent.fs, parent.x1, parent.y1);
                break;

            case 6: // '\006'
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, parent.w, parent.h);
                g.drawImage(parent.imgmenu, 0, 0, 20);
                g.setColor(0xffcc00);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                Menu.drawScrollText(g, parent.about, parent.w, parent.h, parent.start, parent.endp, parent.fs, parent.x1, parent.y1);
                break;

            case 5: // '\005'
                g.drawImage(parent.imgmenu, 0, 0, 20);
                g.setColor(0xffcc00);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("You Scored:", getWidth() / 2, 20, 17);
                g.drawString(parent.HighScoreDisplayDB() * 5 + " Points", getWidth() / 2, 30, 17);
                break;

            case 7: // '\007'
                parent.destroyApp(false);
                parent.notifyDestroyed();
                break;

            // Starting play: PlayAgain runs only after a finished game, so "Continue2play" resumes
            // the saved state, and gamePaint is cleared for the pause check in GameCanvas.scroll.
            case 10: // '\n'
                parent.gamePaint = 0;
                if(parent.gameend == 1)
                {
                    parent.PlayAgain();
                    parent.gameend = 0;
                }
                // screen stays 10, so FieldMover now calls gameCanvas.scroll() each tick.
                parent.display.setCurrent(parent.gameCanvas);
                break;

            case 8: // '\b'
                g.drawImage(parent.imgmenu, 0, 0, 20);
                break;
            }
        }

        /**
         * Runs on every non-game tick and consumes the fire flag set by keyPressed: the first
         * matching branch changes screen and clears fire, toggling between the menu and the screen
         * of the selected item.
         */
        public void scroll()
        {
            // flag 5 is set only on the title screen, so any fire there goes to the menu whatever
            // item is selected.
            if(parent.fire == 1 && parent.flag == 5)
            {
                parent.screen = 2;
                parent.flag = 0;
                parent.fire = 0;
            } else
            if(parent.fire == 1 && parent.screen == 2 && parent.no == 1)
            {
                // Item 1 sets screen 10; the next paint shows the game canvas, and from then on
                // FieldMover calls GameCanvas.scroll.
                parent.y1 = parent.h - 30;
                parent.screen = 10;
                parent.fire = 0;
            } else
            if(parent.fire == 1 && parent.screen == 2 && parent.no == 2)
            {
                parent.screen = 3;
                parent.fire = 0;
                parent.y1 = parent.h - 30;
            } else
            if(parent.fire == 1 && parent.screen == 3 && parent.no == 2)
            {
                parent.screen = 2;
                parent.fire = 0;
                parent.y1 = parent.h - 30;
            } else
            if(parent.fire == 1 && parent.screen == 2 && parent.no == 3)
            {
                parent.screen = 4;
                parent.fire = 0;
                parent.y1 = parent.h - 30;
            } else
            if(parent.fire == 1 && parent.screen == 4 && parent.no == 3)
            {
                parent.screen = 2;
                parent.fire = 0;
                parent.y1 = parent.h - 30;
            } else
            if(parent.fire == 1 && parent.screen == 2 && parent.no == 4 && parent.sound == 0)
            {
                // Item 4 flips sound between 0 (clips play) and 1 (silent); the label below is
                // rebuilt on the same tick.
                parent.sound = 1;
                parent.fire = 0;
            } else
            if(parent.fire == 1 && parent.screen == 2 && parent.no == 4 && parent.sound == 1)
            {
                parent.sound = 0;
                parent.fire = 0;
            } else
            if(parent.fire == 1 && parent.screen == 2 && parent.no == 5)
            {
                parent.screen = 5;
                parent.fire = 0;
                parent.y1 = parent.h - 30;
            } else
            if(parent.fire == 1 && parent.screen == 5 && parent.no == 5)
            {
                parent.screen = 2;
                parent.fire = 0;
                parent.y1 = parent.h - 30;
            } else
            if(parent.fire == 1 && parent.screen == 2 && parent.no == 6)
            {
                parent.screen = 6;
                parent.fire = 0;
                parent.y1 = parent.h - 30;
            } else
            if(parent.fire == 1 && parent.screen == 6 && parent.no == 6)
            {
                parent.screen = 2;
                parent.fire = 0;
                parent.y1 = parent.h - 30;
            } else
            if(parent.fire == 1 && parent.screen == 2 && parent.no == 7)
                parent.screen = 7;
            // Labels are rewritten on every tick from the current state. The exit branch above
            // leaves fire at 1, and the next paint of screen 7 ends the MIDlet.
            if(parent.sound == 0)
                parent.menu[3] = "Sound on";
            else
                parent.menu[3] = "Sound off";
            if(parent.game == 1 && parent.gameend != 1)
                parent.menu[0] = "Continue2play";
            else
            if(parent.gameend == 1)
                parent.menu[0] = "Play again";
            else
                parent.menu[0] = "Start2play";
            // Text screens scroll up 1 px per tick unless scrollStopped; y1 restarts at the bottom
            // once it reaches -125 on screen 3 or -55 on screens 4 and 6. The checks use equality,
            // so y1 must keep stepping by exactly 1.
            if(parent.screen > 2 && parent.screen < 7 && !parent.scrollStopped)
            {
                parent.y1--;
                if(parent.y1 == -125 && parent.screen == 3)
                    parent.y1 = parent.h;
                if(parent.y1 == -55 && parent.screen == 6)
                    parent.y1 = parent.h;
                if(parent.y1 == -55 && parent.screen == 4)
                    parent.y1 = parent.h;
            }
            repaint();
        }

        public void keyPressed(int keyCode)
        {
            switch(getGameAction(keyCode))
            {
            case UP:
                // no runs 1 to 7 and wraps; selectno and selecty track the highlight within five
                // visible rows, and add shifts the list by 0, -10 or -20. For example, going up
                // from 1 sets no 7 and add -20, going up from 2 with add -20 makes it -10, and
                // going up from 1 then returns it to 0.
                if(parent.screen == 2)
                {
                    if(parent.selectno > 1)
                    {
                        parent.selectno--;
                        parent.selecty -= 10;
                    }
                    if(parent.selectno <= 1)
                        parent.selectno = 1;
                    parent.no--;
                    if(parent.no < 1)
                    {
                        parent.fire = 0;
                        parent.selecty = 55;
                        parent.selectno = 5;
                        parent.no = 7;
                        parent.add = -20;
                    }
                    if(parent.no == 2 && parent.add <= -20 || parent.no == 1 && parent.add <= -10)
                        parent.add += 10;
                }
                break;

            case DOWN:
                // Going down from 5 to 6 moves add from 0 to -10, from 6 to 7 to -20, and wrapping
                // past 7 resets everything to the first row.
                if(parent.screen == 2)
                {
                    if(parent.selectno <= 4)
                    {
                        parent.selectno++;
                        parent.selecty += 10;
                    }
                    parent.no++;
                    if(parent.no > 7)
                    {
                        parent.fire = 0;
                        parent.selecty = 15;
                        parent.selectno = 1;
                        parent.no = 1;
                        parent.add = 0;
                    }
                    if(parent.no == 6 && parent.add == 0)
                        parent.add = -10;
                    if(parent.no == 7 && parent.add == -10)
                        parent.add = -20;
                }
                break;

            case FIRE:
                // fire is set only when clear, so repeated presses before the next tick act once.
                if(parent.fire == 0)
                    parent.fire = 1;
                break;

            default:
                if(keyCode == KEY_SOFTKEY1 && parent.fire == 0)
                    parent.fire = 1;
                // Key 0 toggles scrollStopped, which freezes the scrolling text screens until it
                // is pressed again.
                if(keyCode == KEY_NUM0)
                    if(parent.scrollStopped)
                        parent.scrollStopped = false;
                    else
                        parent.scrollStopped = true;
                break;
            }
        }

        private final CupidsArrow parent;

        /**
         * The loading image is loaded here because screen 0 paints it; a failed load leaves it
         * null.
         */
        public Intro(CupidsArrow parent)
        {
            this.parent = parent;
            try
            {
                parent.loading = Image.createImage("/loading.png");
            }
            catch(Exception exception) { }
        }
    }

    /**
     * Timer task that forwards each tick to the canvas in charge; it runs on the Timer's own
     * thread, while key events arrive on the display's thread.
     */
    static class FieldMover extends TimerTask
    {

        public void run()
        {
            if(parent.screen == 10)
                parent.gameCanvas.scroll();
            else
                parent.intro.scroll();
        }

        private final CupidsArrow parent;

        FieldMover(CupidsArrow cupid)
        {
            parent = cupid;
        }
    }


    /**
     * intro is built first; new GameCanvas then sets w and h, which startApp needs for y1.
     */
    public CupidsArrow()
    {
        intro = new Intro(this);
        gameCanvas = new GameCanvas(this);
        txt = new Text(this);
        // One BACK command, of type EXIT, is shared by all Text forms and checked by reference in
        // commandAction.
        cmBack = new Command("BACK", Command.EXIT, 1);
        display = Display.getDisplay(this);
    }

    /**
     * Resets the per-game state before a new game; the sprite rows, idsno and gt are left alone,
     * so the crowd keeps moving from where it was. lineWidth 16 applies unless detectPhone matches
     * a screen size.
     */
    public void PlayAgain()
    {
        abc = 100;
        highscorecheck = true;
        highscoretext = false;
        bowx = 50;
        arrx = 50;
        arry = 45;
        rt = 0;
        lf = 0;
        id = 0;
        id2 = 0;
        chid1 = 11;
        chid2 = 12;
        speed = 1;
        life = 20;
        score = 0;
        levelch = 0;
        hy = 0;
        hx = 0;
        hms = 0;
        level = 1;
        simul = 0;
        x = 20;
        y = 15;
        start = 15;
        endp = 40;
        x1 = 5;
        y1 = h - 30;
        fs = 10;
        lineWidth = 16;
        for(row = 0; row <= 2; row++)
        {
            len[row] = texts[row].length();
            wrapText(texts[row], row, lineWidth);
        }

        detectPhone();
    }

    /**
     * A new Gameover is built for each ending; its constructor sets screen 15 and gameend 1 before
     * it is shown.
     */
    public void End()
    {
        gameover = new Gameover(this);
        display.setCurrent(gameover);
    }

    /**
     * Converts pairs of hex characters into bytes: a digit gives its value (char minus 48) and a
     * letter, after uppercasing, gives char minus 65 plus 10, so "1F" gives 1*16+15 = 31. An odd
     * final character is ignored because the loop runs length/2 times.
     */
    public static byte[] hexToBytes(String hex)
    {
        hex = hex.toUpperCase();
        byte result[] = new byte[hex.length() / 2];
        int a = 0;
        for(int ic = hex.length() / 2; ic > 0;)
        {
            int alfa;
            if(hex.charAt(a) >= '0' && hex.charAt(a) <= '9')
                alfa = hex.charAt(a) - 48;
            else
                alfa = (hex.charAt(a) - 65) + 10;
            alfa *= 16;
            if(hex.charAt(a + 1) >= '0' && hex.charAt(a + 1) <= '9')
                alfa += hex.charAt(a + 1) - 48;
            else
                alfa += (hex.charAt(a + 1) - 65) + 10;
            result[a / 2] = (byte)alfa;
            a += 2;
            ic--;
        }

        return result;
    }

    /**
     * Reads one resource into the shared buffer with a single read and copies exactly the bytes
     * read into a new array, so callers may reuse soundData. A missing resource or a read of -1
     * ends in the catch and returns null.
     */
    public static Sound loadSound(MIDlet parent, String resource, byte soundData[])
    {
        try
        {
            DataInputStream is = new DataInputStream(parent.getClass().getResourceAsStream(resource));
            byte aSoundData[] = new byte[is.read(soundData)];
            System.arraycopy(soundData, 0, aSoundData, 0, aSoundData.length);
            // FORMAT_TONE makes the Nokia Sound class parse the bytes as a ringing tone.
            Sound tone = new Sound(aSoundData, Sound.FORMAT_TONE);
            is.close();
            return tone;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // Replaces the stored top score (kept divided by 5 in a single byte) with the given value.
    public boolean HighScore(int storedScore)
    {
        // The first store is opened only to read record 1; the value read is then replaced.
        byte b[] = new byte[1];
        try
        {
            RecordStore rs = RecordStore.openRecordStore(DBNAME, true);
            try
            {
                b = rs.getRecord(1);
            }
            catch(InvalidRecordIDException e)
            {
                b[0] = 0;
            }
            rs.closeRecordStore();
            // Deleting and recreating the store makes the new record get ID 1 again, which
            // HighScoreDisplayDB reads; record IDs in a store are not reused after a record is
            // deleted.
            RecordStore.deleteRecordStore(DBNAME);
            rs = RecordStore.openRecordStore(DBNAME, true);
            b = new byte[1];
            // The cast keeps the low 8 bits and HighScoreDisplayDB reads them back unsigned, so
            // values 0 to 255 round-trip, i.e. scores up to 255 * 5 = 1275.
            b[0] = (byte)storedScore;
            rs.addRecord(b, 0, b.length);
            rs.closeRecordStore();
        }
        catch(RecordStoreException e1)
        {
        }
        // Always returns true; store errors are swallowed and leave the old value or none.
        return true;
    }

    /**
     * One game step, called by GameCanvas.scroll per tick when not paused and not in the level
     * banner: it advances the heart and head-mistress animations, flies the arrow, scores it,
     * moves the bow and both sprite rows.
     */
    public void Act()
    {
        if(hy > 0 && ++hy > 8)
            hy = 0;
        // gt counts ticks, and every 400 ticks (56 s at 140 ms) the head-mistress cycle starts
        // with hms 1.
        if(++gt > 400)
            gt = 0;
        if(gt == 400)
        {
            hms = 1;
            gt = 0;
        }
        // Trace after the start: the same tick gives hms 2, gt 1 gives 3, gt 2 gives 4, from gt 3
        // to 20 it is held at 5, then gt 21 to 23 give 6, 7 and 8 and gt 24 gives 0, so firing is
        // dangerous for about 18 ticks.
        if(gt <= 20 && hms > 0 && ++hms > 4)
            hms = 5;
        if(gt > 20 && hms > 4 && ++hms > 8)
            hms = 0;
        // The arrow rises 4 px per tick for 15 ticks, then returns to the bow at y 45.
        if(arrm > 0)
        {
            arrm++;
            arry -= 4;
            if(arrm > 15)
            {
                arrm = 0;
                arry = 45;
                arrx = bowx;
            }
        }
        // Scoring happens once per shot, at arrm 8 when the arrow is at the height of the rows;
        // each shot costs one arrow.
        if(arrm == 8)
        {
            life--;
            // A left-row sprite counts if its x is within 20 px to the right of the arrow, a
            // right-row one within 20 px to the left; a later slot overwrites an earlier one.
            // chid1 11 and chid2 12 mean none found and match no pair.
            for(slot = 0; slot < 6; slot++)
                if(per[1][slot] < arrx + 20 && per[1][slot] > arrx)
                    chid1 = per[0][slot];

            for(slot = 0; slot < 6; slot++)
                if(per2[1][slot] < arrx && per2[1][slot] > arrx - 20)
                    chid2 = per2[0][slot];

            // A hit needs the boy and girl of one hair colour, codes c and c+5 in either row; for
            // example 2 on the left and 7 on the right match.
            if(chid1 == 1 && chid2 == 6 || chid1 == 6 && chid2 == 1 || chid1 == 2 && chid2 == 7 || chid1 == 7 && chid2 == 2 || chid1 == 3 && chid2 == 8 || chid1 == 8 && chid2 == 3 || chid1 == 4 && chid2 == 9 || chid1 == 9 && chid2 == 4 || chid1 == 5 && chid2 == 10 || chid1 == 10 && chid2 == 5)
            {
                if(sound == 0)
                {
                    hit.stop();
                    miss.stop();
                    over.stop();
                    hit.play(1);
                }
                // A hit is worth 10, and every fifth consecutive hit adds 20 more, so five in a
                // row give 70.
                score += 10;
                simul++;
                if(simul == 5)
                {
                    score += 20;
                    simul = 0;
                }
                hy = 1;
                hx = arrx;
            } else
            {
                // A miss costs 5 and resets the streak; since scores move in steps of 5, the guard
                // keeps the score from going below 0.
                if(score > 0)
                    score -= 5;
                if(sound == 0)
                {
                    hit.stop();
                    miss.stop();
                    over.stop();
                    miss.play(1);
                }
                simul = 0;
            }
            chid1 = 11;
            chid2 = 12;
            // When the arrows run out, the score is checked against 150, 300 and 450 for levels 1
            // to 3: below the target the game ends, otherwise the next level starts with 20
            // arrows, a faster crowd and the banner, and passing 450 on level 3 ends the game with
            // the winning screen.
            if(life <= 0)
                if(score < 150 && level == 1)
                {
                    End();
                    life = 20;
                    speed = 1;
                } else
                if(score < 300 && level == 2)
                {
                    End();
                    life = 20;
                    speed = 1;
                } else
                if(score < 450 && level == 3)
                {
                    End();
                    life = 20;
                    speed = 1;
                } else
                if(score >= 150 && level == 1)
                {
                    level = 2;
                    life = 20;
                    speed = 2;
                    levelch = 1;
                    idsno = 1;
                    hy = 0;
                } else
                if(score >= 300 && level == 2)
                {
                    level = 3;
                    life = 20;
                    speed = 3;
                    levelch = 1;
                    idsno = 1;
                    hy = 0;
                } else
                if(score >= 450 && level == 3)
                    End();
        }
        // Left takes priority over right, and firing happens only on a tick when neither is held;
        // the bow stays between x 6 and 90.
        if(lf == 1)
        {
            bowx -= 3;
            if(bowx < 6)
                bowx = 6;
        } else
        if(rt == 1)
        {
            bowx += 3;
            if(bowx > 90)
                bowx = 90;
        } else
        if(fr == 1 && arrm == 0)
        {
            arrx = bowx;
            arrm = 1;
            fr = 0;
        }
        // The resting arrow follows the bow so the next shot starts from its x.
        if(arrm == 0)
            arrx = bowx;
        // Each row moves speed px per tick in opposite directions; both wrap off-screen and
        // receive a new sprite code.
        for(slot = 0; slot < 6; slot++)
        {
            per2[1][slot] += speed;
            per[1][slot] -= speed;
            // A right-row sprite past x 105 restarts at -84 with the next code from ids, cycling
            // through all 50.
            if(per2[1][slot] > 105)
            {
                per2[1][slot] = -84;
                if(++idsno > 49)
                    idsno = 0;
                per2[0][slot] = ids[idsno];
            }
            // A left-row sprite past x -9 restarts at 180, outside the drawn range, so it comes
            // back after a delay.
            if(per[1][slot] < -9)
            {
                per[1][slot] = 180;
                // count is 0, 1 or 2 after taking its absolute value; Random is created anew on
                // each wrap.
                mRandom = new Random();
                int count = mRandom.nextInt() % 3;
                if(count < 0)
                    count = -count;
                // ids has 50 entries, so idsno must stay below 49 for ids[idsno + 1] to stay in
                // range.
                if(idsno == 49)
                    idsno = 0;
                // With count 2 the code comes from ids; otherwise it is copied from a nearby
                // right-row slot (slots 0 and 1 use per2 slots 0 to 1, slot 2 uses 1 to 2, slot 3
                // uses 2 to 3, slots 4 and 5 use 3 to 4) and is then swapped to the partner, which
                // makes matching pairs common.
                switch(slot)
                {
                case 0: // '\0'
                    if(count == 2)
                        per[0][slot] = ids[idsno + 1];
                    else
                        per[0][slot] = per2[0][count];
                    break;

                case 1: // '\001'
                    if(count == 2)
                        per[0][slot] = ids[idsno + 1];
                    else
                        per[0][slot] = per2[0][count];
                    break;

                case 2: // '\002'
                    if(count == 2)
                        per[0][slot] = ids[idsno + 1];
                    else
                        per[0][slot] = per2[0][count + 1];
                    break;

                case 3: // '\003'
                    if(count == 2)
                        per[0][slot] = ids[idsno + 1];
                    else
                        per[0][slot] = per2[0][count + 2];
                    break;

                case 4: // '\004'
                    if(count == 2)
                        per[0][slot] = ids[idsno + 1];
                    else
                        per[0][slot] = per2[0][count + 3];
                    break;

                case 5: // '\005'
                    if(count == 2)
                        per[0][slot] = ids[idsno + 1];
                    else
                        per[0][slot] = per2[0][count + 3];
                    break;
                }
                // Swap to the partner of the opposite sex with the same hair colour.
                switch(per[0][slot])
                {
                case 1: // '\001'
                    per[0][slot] = 6;
                    break;

                case 2: // '\002'
                    per[0][slot] = 7;
                    break;

                case 3: // '\003'
                    per[0][slot] = 8;
                    break;

                case 4: // '\004'
                    per[0][slot] = 9;
                    break;

                case 5: // '\005'
                    per[0][slot] = 10;
                    break;

                case 6: // '\006'
                    per[0][slot] = 1;
                    break;

                case 7: // '\007'
                    per[0][slot] = 2;
                    break;

                case 8: // '\b'
                    per[0][slot] = 3;
                    break;

                case 9: // '\t'
                    per[0][slot] = 4;
                    break;

                case 10: // '\n'
                    per[0][slot] = 5;
                    break;
                }
            }
        }

    }

    /**
     * Returns the stored top score divided by 5 as 0 to 255, or 0 when the store or its record 1
     * is missing or fails.
     */
    public int HighScoreDisplayDB()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(DBNAME, true);
            try
            {
                byte b[] = rs.getRecord(1);
                rs.closeRecordStore();
                // The mask undoes Java's signed byte, so a stored 200 reads back as 200, not -56.
                return b[0] & 0xff;
            }
            catch(InvalidRecordIDException e)
            {
                rs.closeRecordStore();
                return 0;
            }
        }
        catch(RecordStoreException e)
        {
            return 0;
        }
    }

    /**
     * The null check makes a later startApp after pauseApp do nothing, so images are not reloaded
     * and a second timer is not started.
     */
    public void startApp()
    {
        if(timer != null)
            return;
        try
        {
            imgintro = Image.createImage("/intro.png");
            imgmenu = Image.createImage("/menu.png");
            bullet = Image.createImage("/bullet.png");
            imgbg = Image.createImage("/bg.png");
            imggameover = Image.createImage("/gameover.png");
            imggameover2 = Image.createImage("/gameover2.png");
            bb = Image.createImage("/blueboy.png");
            bg = Image.createImage("/bluegirl.png");
            brb = Image.createImage("/brownboy.png");
            brg = Image.createImage("/browngirl.png");
            yb = Image.createImage("/yellboy.png");
            yg = Image.createImage("/yellgirl.png");
            rb = Image.createImage("/redboy.png");
            rg = Image.createImage("/redgirl.png");
            gb = Image.createImage("/greenboy.png");
            gg = Image.createImage("/greengirl.png");
            pub1 = Image.createImage("/public.png");
            pub2 = Image.createImage("/public.png");
            bow = Image.createImage("/bow.png");
            bowst = Image.createImage("/bowstrech.png");
            arrow = Image.createImage("/arrow.png");
            hm = Image.createImage("/headmistress.png");
            heart = Image.createImage("/heart.png");
        }
        catch(Exception e) { }
        // Failed image loads are ignored and leave those images null.
        screen = 0;
        count = 0;
        up = 0;
        down = 0;
        fire = 0;
        sound = 0;
        selectx = 0;
        selecty = 15;
        selectno = 1;
        no = 1;
        highscorecheck = true;
        highscoretext = false;
        bowx = 50;
        arrx = 50;
        arry = 45;
        rt = 0;
        lf = 0;
        id = 0;
        id2 = 0;
        chid1 = 11;
        chid2 = 12;
        speed = 1;
        life = 20;
        score = 0;
        levelch = 0;
        hy = 0;
        hx = 0;
        hms = 0;
        level = 1;
        simul = 0;
        x = 20;
        y = 15;
        start = 15;
        endp = 40;
        x1 = 5;
        // h was set by the GameCanvas constructor, so the scroll start is 30 px above the bottom
        // edge.
        y1 = h - 30;
        fs = 10;
        lineWidth = 19;
        abc = 100;
        sx = 0;
        for(row = 0; row <= 2; row++)
        {
            len[row] = texts[row].length();
            wrapText(texts[row], row, lineWidth);
        }

        // detectPhone may replace the default layout values and rewrap the text before the first
        // tick.
        detectPhone();
        FieldMover mover = new FieldMover(this);
        timer = new Timer();
        // The first tick runs at once, then every 140 ms, and intro is shown as the first screen.
        timer.schedule(mover, 0L, 140L);
        display.setCurrent(intro);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    // Adjusts the menu and text layout to the detected screen size.
    public void detectPhone()
    {
        if(w == 95 && h == 65);
        // Layout for a 128x128 screen; endp is h - start, so 128 - 40 = 88, and text starts at the
        // bottom edge.
        if(w == 128 && h == 128)
        {
            x = 20;
            y = 30;
            start = 40;
            endp = h - start;
            x1 = 5;
            y1 = h;
            fs = 12;
            lineWidth = 30;
            for(int i = 0; i <= 2; i++)
            {
                len[i] = texts[i].length();
                wrapText(texts[i], i, lineWidth);
            }

        }
        // Layout for a 176x208 screen, with fixed start and end and a larger font size.
        if(w == 176 && h == 208)
        {
            x = 50;
            y = 70;
            start = 60;
            endp = 110;
            x1 = 5;
            y1 = h - 30;
            fs = 14;
            lineWidth = 30;
            for(int i = 0; i <= 2; i++)
            {
                len[i] = texts[i].length();
                wrapText(texts[i], i, lineWidth);
            }

            return;
        }
    }

    // Word-wraps help text number a into lines of about b characters for the scrolling screens.
    public void wrapText(String tmpmsg, int a, int b)
    {
        String tmp2 = "";
        // A shorter wrap must not leave the lines of an earlier, longer one behind it.
        String lines[] = a == 0 ? game2play : a == 1 ? how2play : about;
        // Index 0 keeps the title; every other line is cleared first.
        for(int f = 1; f < lines.length; f++)
            lines[f] = " ";
        if(lineLen <= 0)
            lineLen = b;
        // The loop allows len/b lines plus four, because breaking at spaces makes lines shorter
        // than b.
        int lineCount = len[a] / b;
        for(int f = 1; f <= lineCount + 4; f++)
        {
            // A remainder that fits in b+1 characters becomes the last line and ends the wrap.
            if(tmpmsg.length() <= b + 1)
            {
                if(a == 0)
                {
                    game2play[f] = tmpmsg;
                    return;
                }
                if(a == 1)
                {
                    how2play[f] = tmpmsg;
                    return;
                }
                if(a == 2)
                {
                    about[f] = tmpmsg;
                    return;
                }
            }
            // The break is searched from index b back to the nearest space; with b 16, the first
            // 17 characters are taken, and the last space at index 16 or earlier ends the line.
            lineLen = b;
            tmp2 = tmpmsg.substring(0, b + 1);
            while(tmp2.charAt(lineLen) != ' ')
            {
                lineLen--;
                if(lineLen < 0)
                {
                    lineLen = f * b;
                    break;
                }
            }

            // The remainder starts at the break space, so each following line begins with a space.
            tmpmsg = tmpmsg.substring(lineLen, tmpmsg.length());
            switch(a)
            {
            case 0: // '\0'
                // The stored line runs through the break space, inclusive.
                game2play[f] = tmp2.substring(0, lineLen + 1);
                break;

            case 1: // '\001'
                how2play[f] = tmp2.substring(0, lineLen + 1);
                break;

            case 2: // '\002'
                about[f] = tmp2.substring(0, lineLen + 1);
                break;
            }
        }

    }

    Display display;
    Intro intro;
    GameCanvas gameCanvas;
    Gameover gameover;
    FieldMover mover = new FieldMover(this);
    Timer timer;
    public int gamePaint;
    public int row;
    public int life;
    public int id;
    public int id2;
    public int idsno;
    public int chid1;
    public int chid2;
    public int hy;
    public int hx;
    public int hms;
    public int gt;
    public int speed;
    public int level;
    public int levelch;
    public int simul;
    public int rnd;
    public int abc;
    public int sx;
    public boolean checkPause;
    public Image bb;
    public Image bg;
    public Image brb;
    public Image brg;
    public Image gb;
    public Image gg;
    public Image rb;
    public Image rg;
    public Image yb;
    public Image yg;
    public Image pub1;
    public Image pub2;
    public Image bow;
    public Image bowst;
    public Image hm;
    public Image arrow;
    public Image heart;
    public byte lf;
    public byte rt;
    public byte fr;
    public short bowx;
    public short arrx;
    public short arry;
    public short arrm;
    private Random mRandom;
    public byte by = 8;
    public byte gy = 9;
    public byte slot;
    public byte pubIndex;
    /**
     * The left-moving row starts 30 px apart from x 36 to 186, with row 0 holding the sprite
     * codes.
     */
    public int per[][] = {
        {
            7, 9, 1, 2, 3, 1
        }, {
            36, 66, 96, 126, 156, 186
        }
    };
    /**
     * The right-moving row starts from x 60 down to -90, so its sprites enter one by one from the
     * left.
     */
    public int per2[][] = {
        {
            3, 7, 6, 10, 7, 6
        }, {
            60, 30, 0, -30, -60, -90
        }
    };
    /**
     * 50 sprite codes are handed out in order through idsno as sprites wrap.
     */
    public int ids[] = {
        1, 7, 2, 9, 3, 6, 4, 7, 5, 9, 2, 10, 3, 7, 5, 8, 
        1, 10, 2, 9, 4, 9, 1, 7, 2, 7, 4, 10, 1, 6, 5, 10, 
        3, 7, 2, 8, 1, 6, 4, 9, 2, 10, 4, 9, 5, 6, 3, 7, 
        1, 6
    };
    /**
     * The four sounds load during field initialisation, before the constructor body runs, so
     * soundBuffer must be declared above them; one buffer serves all four because loadSound copies
     * out of it.
     */
    byte soundBuffer[] = new byte[200];
    Sound intros = loadSound(this, "/intro.ott", soundBuffer);
    Sound over = loadSound(this, "/over.ott", soundBuffer);
    Sound hit = loadSound(this, "/heart.ott", soundBuffer);
    Sound miss = loadSound(this, "/arrow.ott", soundBuffer);
    public Image bullet;
    public Image imgmenu;
    public Image loading;
    public Image m2w;
    public Image imggameover;
    public Image imggameover2;
    public Image imgintro;
    public Image imgbg;
    public Image no1;
    int add;
    int selectx;
    int selecty;
    int selectno;
    int up;
    int down;
    int right;
    int left;
    int fire;
    int w;
    int h;
    int introcount;
    int score;
    int x;
    int y;
    int start;
    int endp;
    int x1;
    int y1;
    int lineLen;
    int lineWidth;
    /**
     * 0 plays sounds and 1 keeps them silent.
     */
    byte sound = 0;
    /**
     * Current screen: 0 loading, 1 title, 2 menu, 3, 4 and 6 text, 5 top score, 7 exit, 8 menu
     * image only, 10 play, 15 game over.
     */
    byte screen;
    byte count;
    byte flag;
    byte game;
    byte no;
    byte xy;
    byte gameend;
    byte fs;
    boolean scrollStopped;
    /**
     * Filled by the wrap loops with the length of each texts entry.
     */
    int len[] = {
        1, 1, 1, 1, 1, 1
    };
    /**
     * Help texts 0 to 2 are wrapped into game2play, how2play and about in that order.
     */
    public String texts[] = {
        " Play Cupid. Get couples love smitten with arrows on Valentine\u2019s Day.  Strike couples with arrows as they pass each other; the perfect match gets you points. You have a limited set of love arrows. Beware of the head- mistress!", " 5 to shoot the arrow.             4 for LEFT.        6 for RIGHT.       Match the correct couples on the basis of their hair colour.", " Copyright \251 Example Studio Ltd. For any enquiries,send an email to games@ studio.example Visit us at www. studio.example"
    };
    /**
     * Entries 0 and 3 are rewritten on each tick by Intro.scroll to show the current state.
     */
    public String menu[] = {
        "Start2play", "Game2play", "How2play", "Sound (on)", "Top Score", "About", "Exit"
    };
    /**
     * Index 0 is the heading and the other entries receive wrapped lines; unused lines stay a
     * single space.
     */
    public String game2play[] = {
        "Game2play", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", 
        " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " "
    };
    public String how2play[] = {
        "How2play", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", 
        " ", " ", " ", " ", " ", " ", " "
    };
    public String about[] = {
        "About", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", 
        " ", " ", " "
    };
    /**
     * Name of the record store that holds the top score as record 1.
     */
    static final String DBNAME = "Test";
    /**
     * Allows one top-score write per game; the GameCanvas constructor and PlayAgain set it, and
     * Gameover clears it after writing.
     */
    public boolean highscorecheck = true;
    public boolean highscoretext = false;
    Text txt;
    Command cmBack;

}
