/*
 * Static helpers draw a game menu list with one highlighted choice, and a text block with a
 * centered title and body lines clipped to a window beneath it, which callers can scroll by
 * changing y.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  La clase Menu se encarga de contar todos los elementos
 *  relacionados con los menu del juego, como son los menu principal
 *  de seleccion y el texto introductorio al juego 
 *
 */

class Menu
{

    /**
     * select is 1-based: item i is highlighted when i equals select minus one, so a select of 0
     * highlights nothing.
     */
    public static void drawMenu(Graphics g, String items[], int x, int y, byte select, Image min, int espy, int sep)
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        for(int i = 0; i < items.length; i++)
        {
            if(i == select - 1)
            {
                g.setColor(0xffffff);
                g.drawString(items[i], x + 3, y + i * sep + espy, 20);
                // The marker image is drawn mirrored, 14 pixels left of x, beside the selected
                // text, which sits 3 pixels right of the others.
                dg.drawImage(min, x - 14, y + i * sep + espy, 20, DirectGraphics.FLIP_HORIZONTAL);
            } else
            {
                g.setColor(0xffcc00);
                g.drawString(items[i], x, y + i * sep + espy, 20);
            }
        }

    }

    public static void drawScrollText(Graphics g, String items[], int anchw, int anch, int espx, int espy, byte sep, int x, int y)
    {
        DirectUtils.getDirectGraphics(g);
        g.setColor(0xffcc00);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString(items[0], anchw / 2, espx, 17);
        // The clip starts just below the title and is still set on return. Body lines begin at y
        // plus sep, so y 40 and sep 12 put items[1] at 52.
        g.setClip(0, espx + sep + 5, anchw, espy);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for(int i = 1; i < items.length; i++)
        {
            g.setColor(0xffcc00);
            g.drawString(items[i], x, y + i * sep, 20);
        }

    }
}
