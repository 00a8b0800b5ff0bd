/*
 * Loads a PNG from /data/ as a MIDP Sprite whose frames are stacked vertically, then paints it and
 * steps its frame as it is drawn. The name constructors record each new object in a shared 35-slot
 * registry. The copy constructor reuses an already loaded Sprite without registering, so many
 * objects can animate one image with their own frame counters.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class AnimSprite
{
    public int frameWidth,frameHeight;
    /**
     * Registry filled by the name constructors in creation order; once 35 entries exist, later
     * sprites still load but are not recorded.
     */
    public static AnimSprite[] allSprites = new AnimSprite[35];
    public static String[] allNames = new String[35];
    public static int spriteCount = 0;

    public boolean animated = true;
    public Sprite sprite;

    public int frameDelay = 2;

    public int frameTick;

    public int frameCount;

    public int frameIndex;

    /**
     * The copy keeps its own frameIndex, frameTick and frameDelay, starting at frame 0 with delay
     * 2 and animated true, even when the source has one frame.
     */
    public AnimSprite(AnimSprite source)
    {
        sprite = source.sprite;
        frameCount = source.frameCount;
        frameWidth = source.frameWidth;
        frameHeight = source.frameHeight;
    }

    public AnimSprite(String name)
    {
        Game.tick();

        if (spriteCount < allSprites.length)
        {
            allSprites[spriteCount] = this;
            allNames[spriteCount] = name;
            spriteCount++;
        }

        frameCount = 1;

        animated = false;
        try
        {
            Image templateImage = Image.createImage(new StringBuffer().append("/data/").append(name).append(".png").toString());
            frameWidth = templateImage.getWidth();
            frameHeight = templateImage.getHeight();
            sprite = new Sprite(templateImage);
        }
        catch (IOException e)
        {
        }
        System.gc();
    }

    public AnimSprite(String name, int frames)
    {
        Game.tick();

        if (spriteCount < allSprites.length)
        {
            allSprites[spriteCount] = this;
            allNames[spriteCount] = name;
            spriteCount++;
        }


        frameCount = frames;

        try
        {
            Image templateImage = Image.createImage(new StringBuffer().append("/data/").append(name).append(".png").toString());
            frameWidth = templateImage.getWidth();
            // Frames are stacked top to bottom, so a 32x128 image with 4 frames gives 32x32
            // frames. If the image can't be read, sprite stays null and both sizes stay 0.
            frameHeight = templateImage.getHeight() / frameCount;
            sprite = new Sprite(templateImage,frameWidth,frameHeight);
        }
        catch (IOException e)
        {
        }

        System.gc();
        if (frameCount == 1)
        {
            animated = false;
        }
    }

    public void draw(int x, int y)
    {
        // The frame is set just before painting because copies share one Sprite. With frameDelay 2
        // and 4 frames, each frame shows for 2 draws and a full cycle takes 8.
        sprite.setFrame(frameIndex);
        sprite.setPosition(x,y);
        sprite.paint(Game.graphics);

        if (animated)
        {
            frameTick++;
            if (frameTick == frameDelay)
            {
                frameTick = 0;
                frameIndex++;
                if (frameIndex == frameCount)
                {
                    frameIndex = 0;
                }
            }
        }
    }

    public String toString()
    {
        return null;
    }

}
