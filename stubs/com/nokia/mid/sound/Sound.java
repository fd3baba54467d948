/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves: the phone's tone hardware is a
 * device, so this keeps the tune's data and lets the game call it, playing nothing audible.
 */
package com.nokia.mid.sound;

public class Sound
{

    public static final int FORMAT_TONE = 1;

    public Sound(byte data[], int type)
    {
        this.data = data;
        this.type = type;
    }

    public void play(int loop)
    {
    }

    public void stop()
    {
    }

    private final byte data[];
    private final int type;
}
