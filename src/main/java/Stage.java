/*
 * Runs a side-scrolling level through static state shared with Game and JumpController.
 * loadSprites (via startLevel) must run before loadLevel, which reads the level file into objects
 * and uses the water, island and player sizes. Each frame, tick scrolls the camera, updates the
 * player and moves or collides the objects inside the visible window, and render paints the screen
 * chosen by screenState. The static loopIndex serves as the loop counter for most methods here, so
 * none of them may be called from inside another one's loop.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stage {

    /**
     * Needle tip offsets for the energy gauge, 13 entries mirrored around index 6, which points
     * straight up (0, 12).
     */
    public static int []arcX = new int[] {8,7,6,5,4,2,0,-2,-4,-5,-6,-7,-8};
    public static int []arcY = new int[] {9,10,10,10,11,12,12,12,11,10,10,10,9};

    static final int worldHeight = 320;

    static final int lastLevel = 30;

    static final int stateIdle = 0;
    static final int statePlay = 1;
    static final int stateMenu = 2;
    static final int stateLevelEnd = 4;
    static final int stateLoading = 3;
    static final int stateTitle = 5;

    /**
     * Values 0 to 5 have names above; render and loadLevel also use 6 for the final
     * congratulations screen.
     */
    static byte screenState = statePlay;

    static final int scrollStep = 3;

    /**
     * Horizontal spacing of background tiles, and the scroll distance after which the background
     * offset wraps.
     */
    static final int tileWidth = 400;
    static final int maxLayers = 1;

    static AnimSprite[] bgLayers;
    static int bgOffsetX,bgIndex;

    /**
     * Set after a level load or screen change. render clears it and paints nothing that frame.
     * Until then tick returns right after the player update, so objects are neither moved nor
     * checked.
     */
    static boolean skipFrame;

    /**
     * Starts at -1 so the first loadBackground call always loads.
     */
    public static int loadedKind = -1;

    public static void render()
    {
        int i,offs;
        if (skipFrame)
        {
            skipFrame = false;
            return;
        }

        if (screenState == statePlay)
        {


            // offs is the playfield height above the panel. The camera centers the player (offsetY
            // in 16.16 fixed point) in that area less 20 px. With screen 320 and panel 80, offs is
            // 240; a player at y 200 gives 200 - 110 = 90, and 90 + 240 exceeds 320, so it is
            // clamped to 80.
            offs = Game.screenHeight - panelSprite.frameHeight;
            Game.cameraY = (JumpController.offsetY >> 16) - ((offs - 20) >> 1);

            if (Game.cameraY + offs > worldHeight)
            {
                Game.cameraY = worldHeight - offs;
            }

            if (Game.cameraY < 0)
            {
                Game.cameraY = 0;
            }

            if (Game.backgroundEnabled)
            {
                // The background scrolls at half the horizontal camera speed. After a full tile
                // (400 px) it shifts back by one tile and restarts from the current camera
                // position, so bgOffsetX stays within one tile width.
                bgOffsetX = -(Game.cameraX - bgWrapX) >> 1;
                if (-bgOffsetX > tileWidth)
                {
                    bgOffsetX += tileWidth;
                    bgWrapX = Game.cameraX;
                    bgIndex++;
                    if (bgIndex >= maxLayers)
                    {
                        bgIndex = 0;
                    }
                }
                i = bgIndex;
                // Tiles are drawn side by side, starting at bgOffsetX, until the right screen edge
                // is covered.
                for (loopIndex = 0; bgOffsetX + loopIndex * tileWidth < Game.screenWidth; loopIndex++)
                {
                    bgLayers[i].draw(bgOffsetX + loopIndex * tileWidth, -Game.cameraY);
                    if (++i >= maxLayers)
                    {
                        i = 0;
                    }
                }

            }
            else
            {
                Game.graphics.setColor(200, 200, 255);
                Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            }

            animTick++;
            if (animTick == 2)
            {
                animTick = 0;
                bgFrame++;
                if (bgFrame == waterSprite.frameCount)
                {
                    bgFrame = 0;
                }
            }

            // waterOffset is how far the camera has moved since the last wrap point. When it
            // reaches one frame width it drops by that width and the wrap point moves, so the
            // tiles shift by less than one tile. With frame width 64, cameraX 70 and wrap point 0,
            // the offset becomes 6.
            waterOffset = Game.cameraX - waterWrapX;
            if (waterOffset >= waterSprite.frameWidth)
            {
                waterOffset -= waterSprite.frameWidth;
                waterWrapX = Game.cameraX;
            }
            // Water is drawn only when its top is above the bottom of the screen.
            if (Game.cameraY + Game.screenHeight > waterY)
            {
                waterSprite.draw(-waterOffset, waterY - Game.cameraY);
                // The frame state after the first draw is saved and restored before each copy.
                // That way every copy shows the same frame, and the animation advances once per
                // render, not once per tile.
                i = waterSprite.frameIndex;
                int temp = waterSprite.frameTick;
                int x = waterOffset;
                // waterCopies extra tiles follow the first, one frame width apart, covering the
                // screen even at the largest offset.
                for (loopIndex = 1; loopIndex <= waterCopies; loopIndex++)
                {
                    waterSprite.frameIndex = i;
                    waterSprite.frameTick = temp;
                    x -= waterSprite.frameWidth;
                    waterSprite.draw(-x, waterY - Game.cameraY);
                }
            }

            // Only objects in the window that scanObjects last found visible are painted.
            for (loopIndex = objScanStart; loopIndex < objScanEnd; loopIndex++)
            {
                if (objects[loopIndex] != null)
                {
                    objects[loopIndex].paint();
                }
            }

            // The island is drawn only once its left edge and top are inside the view.
            if (Game.cameraY
                  + Game.screenHeight > islandY && Game.cameraX + Game.screenWidth > islandX)
            {
                islandSprite.draw(islandX - Game.cameraX, islandY - Game.cameraY);
            }

            JumpController.draw();

            // The panel area is filled first so any gap around the panel image is solid.
            Game.graphics.setColor(0x84AEE7);
            Game.graphics.fillRect(0, Game.screenHeight - panelSprite.frameHeight, Game.screenWidth, panelSprite.frameHeight);
            panelSprite.draw(0, Game.screenHeight - panelSprite.frameHeight);

            Game.graphics.setColor(0);
            Game.graphics.drawString(Integer.toString(JumpController.score), 170, Game.screenHeight - 65, Graphics.TOP | Graphics.LEFT);

            for (loopIndex = 0; loopIndex < JumpController.livesLeft; loopIndex++)
            {
                heartSprite.draw(150 + (heartSprite.frameWidth + 1) * loopIndex, Game.screenHeight - 28);
            }

            // The shown energy rises by 1 per frame toward the real value (energy >> 16), but
            // drops to it at once.
            if (JumpController.shownEnergy < JumpController.energy >> 16)
            {
                JumpController.shownEnergy++;
            }
            else
            {
                JumpController.shownEnergy = JumpController.energy >> 16;
            }

            // The bar is 1.5 px per energy unit, so shownEnergy 40 gives a bar 60 px wide.
            offs = JumpController.shownEnergy + (JumpController.shownEnergy >> 1);
            Game.graphics.setColor(0xFF0E00);
            Game.graphics.fillRect(91, Game.screenHeight - 47, offs, 3);
            Game.graphics.setColor(0x9B1008);
            Game.graphics.fillRect(91, Game.screenHeight - 44, offs, 2);
            // This maps energy 0..50 onto the needle table. With 13 entries, shownEnergy 25 gives
            // index 25*13/50 = 6 (arcX 0, straight up). Any value of 50 or more is clamped to the
            // last entry.
            i = JumpController.shownEnergy * arcX.length / 50;
            if (i >= arcX.length)
            {
                i = arcX.length - 1;
            }
            Game.graphics.setColor(0);
            Game.graphics.drawLine(74, Game.screenHeight - 39, 74 - arcX[i], Game.screenHeight - 39 - arcY[i]);
            arrowSprite.draw(68, Game.screenHeight - 43);

            // handState 1 and 0 pick a hand image at different x; state 2 draws none.
            if (handState == 1)
            {
                handSprites[handState].draw(55, Game.screenHeight - handSprites[handState].frameHeight - 22);
            }
            else if (handState == 0)
            {
                handSprites[handState].draw(45, Game.screenHeight - handSprites[handState].frameHeight - 22);
            }

            manSprites[manState].draw(0, Game.screenHeight - manSprites[manState].frameHeight - 22);

            // The blink overlay plays on the calm face once 1500 ms have passed since the last
            // blink. It restarts the timer when it wraps from frame 3 back to 0, so one full cycle
            // plays per pause.
            if (manState == 1 && blinkTime + 1500 < System.currentTimeMillis())
            {
                i = blinkSprite.frameIndex;
                blinkSprite.draw(32, Game.screenHeight - 42 - 24);
                if (i == 3 && blinkSprite.frameIndex == 0)
                {
                    blinkTime = System.currentTimeMillis();
                }
            }

            // manState 5 holds until nextManTime and then becomes 4 for 400 ms. Otherwise the pose
            // is chosen by priority: crash, landing, low energy (below 0x64000 in the 16.16 form,
            // 6.25 units), near the water, calm. Setting nextManTime to -1 makes this choice run
            // again on every frame.
            if (nextManTime < System.currentTimeMillis())
            {
                if (manState == 5)
                {
                    nextManTime = 400 + System.currentTimeMillis();
                    manState = 4;
                }
                else
                {
                    if (JumpController.crashed)
                    {
                        manState = 2;
                    }
                    else if (landing)
                    {
                        manState = 3;
                    }
                    else if (JumpController.energy < 0x64000)
                    {
                        handState = 1;
                        manState = 0;
                    }
                    else if (JumpController.offsetY >> 16 > worldHeight - waterSprite.frameHeight - 30)
                    {
                        handState = 0;
                        manState = 0;
                    }
                    else
                    {
                        manState = 1;
                    }
                    nextManTime = -1;
                }
            }
            // Any face other than worry hides the hand.
            if (manState != 0)
            {
                handState = 2;
            }
        }
        else if (screenState == stateLevelEnd)
        {
            Game.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            int dH = Game.screenWidth >> 1;

            Game.graphics.setColor(0);
            String str = new StringBuffer().append(Game.levelText).append(" ").append(levelNumber).append(" ").append(Game.completedText).toString();
            drawOutlinedText(str, dH, 20, Graphics.TOP | Graphics.HCENTER);
            str = Game.youGainedText;
            drawOutlinedText(str, dH, 40, Graphics.TOP | Graphics.HCENTER);
            str = new StringBuffer().append(levelCoins).append("/").append(levelTotal).append(" ").append(Game.scoresText).toString();
            drawOutlinedText(str, dH, 60, Graphics.TOP | Graphics.HCENTER);
            str = Game.duringGameText;
            drawOutlinedText(str, dH, 80, Graphics.TOP | Graphics.HCENTER);
            // Percentage of all collected score so far, using integer division: 45 of 60 gives 75.
            str = new StringBuffer().append((collectedScore * 100) / totalScore).append(" % ").append(Game.collectedText).toString();
            drawOutlinedText(str, dH, 100, Graphics.TOP | Graphics.HCENTER);

            Game.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            Game.graphics.setColor(0x4490);
            // On the last level only the end option is shown, because tick refuses the save key
            // there.
            if (levelNumber != lastLevel)
            {
                drawOutlinedText(Game.saveText, 2, Game.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
                drawOutlinedText(Game.nextText, Game.screenWidth - 2, Game.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
            }
            else
            {
                drawOutlinedText(Game.theEndText, Game.screenWidth - 2, Game.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
            }
        }
        else if (screenState == stateTitle)
        {
            // The title text is painted only on the first frame. titleFrames counts the frames
            // after that.
            if (titleFrames == 0)
            {
                Game.graphics.setColor(0xBFDAEA);
                Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

                Game.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
                int dH = Game.screenWidth >> 1;

                Game.graphics.setColor(0);
                Game.graphics.drawString(new StringBuffer().append(Game.levelText).append(" # ").append(levelNumber).toString(), dH, 40, Graphics.TOP | Graphics.HCENTER);
                Game.graphics.drawString(new StringBuffer().append(Game.scoresText).append(": ").append(JumpController.score).toString(), dH, 60, Graphics.TOP | Graphics.HCENTER);
                Game.graphics.drawString(new StringBuffer().append(Game.livesText).append(": ").append(JumpController.livesLeft).toString(), dH, 80, Graphics.TOP | Graphics.HCENTER);
            }
            titleFrames++;
            Game.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        }
        else if (screenState == 6)
        {
            // Level objects and background images are released before the splash image is loaded.
            int dH = Game.screenWidth >> 1;

            objects = null;
            bgLayers = null;
            System.gc();

            Game.graphics.setColor(0xBBDDEE);
            Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            try
            {
                Image splashImage = Image.createImage("/data/Splash.png");
                Game.graphics.drawImage(splashImage, Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
            catch (Exception e)
            {
            }
            System.gc();

            // A total of 0 is raised to 1 so the percentage below never divides by zero.
            if (totalScore == 0)
            {
                totalScore++;
            }

            Game.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            Game.graphics.setColor(0);
            Game.graphics.drawString(Game.congratulationsText, dH, 20, Graphics.TOP | Graphics.HCENTER);
            Game.graphics.drawString(Game.aeronautText, dH, 40, Graphics.TOP | Graphics.HCENTER);
            Game.graphics.drawString(new StringBuffer().append(Game.yourScoreText).append(" ").append(JumpController.score).toString(), dH, 60, Graphics.TOP | Graphics.HCENTER);
            Game.graphics.drawString(new StringBuffer().append("( ").append((collectedScore * 100) / totalScore).append(" % ").append(Game.ofMaximumText).append(")").toString(), dH, 80, Graphics.TOP | Graphics.HCENTER);
            Game.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        }
    }

    /**
     * initStates runs before loadSprites, and the water metrics are computed after it because they
     * need waterSprite's size.
     */
    public static void startLevel()
    {
        JumpController.initStates();
        loadSprites();

        waterOffset = 0;
        waterY = worldHeight - waterSprite.frameHeight;
        waterStepX = Game.screenWidth / waterSprite.frameWidth;
    }

    static AnimSprite waterSprite;
    public static int bgWrapX,waterWrapX;
    static int waterCopies;
    static int waterStepX;
    static int waterY;
    static int waterOffset;

    /**
     * Each object class gets a template here, which its objects copy when they are created (as
     * Bubble does), so this must run before loadLevel builds the objects.
     */
    public static void loadSprites()
    {
        Heart.heartTemplate = new AnimSprite("1up",4);
        Gate.markerImage = new AnimSprite("c");
        Gate.gateTemplate = new AnimSprite("eagle",4);
        Cloud.cloudTemplate = new AnimSprite("cloud");
        Runner.legImage = new AnimSprite("flash",3);
        Runner.standImage = new AnimSprite("cloud_b");
        Shadow.shadowTemplate = new AnimSprite("rain",3);
        Star.starTemplate = new AnimSprite("star",2);
        Coin.coinTemplate = new AnimSprite("score",4);
        Boost.boostTemplate = new AnimSprite("fuel",4);
        Obstacle.template = new AnimSprite("grif",4);
        Obstacle.targetImage = new AnimSprite("stone");
        WaveSprite.waveTemplate = new AnimSprite("fish",5);
        Bubble.template = new AnimSprite("tor",3);

        waterSprite = new AnimSprite("water",4);
        // render advances the water once per frame, so each water frame shows for 6 renders.
        waterSprite.frameDelay = 6;
        // One tile plus enough copies to span the screen; width 240 with 64 px tiles gives 1 + 3 =
        // 4.
        waterCopies = 1 + Game.screenWidth / waterSprite.frameWidth;


        islandSprite = new AnimSprite("island");
        heartSprite = new AnimSprite("heart");
        arrowSprite = new AnimSprite("arrow_above");
        panelSprite = new AnimSprite("panel");

        manSprites = new AnimSprite[6];
        manSprites[0] = new AnimSprite("man_worry");
        manSprites[1] = new AnimSprite("man_calm");
        manSprites[2] = new AnimSprite("man_horrow",4);manSprites[2].frameDelay=3;
        manSprites[3] = new AnimSprite("man_happy");
        manSprites[5] = new AnimSprite("man_prehappy");
        manSprites[4] = new AnimSprite("man_satisfied");

        handSprites = new AnimSprite[2];
        handSprites[0] = new AnimSprite("hand",4);handSprites[0].frameDelay=2;
        handSprites[1] = new AnimSprite("hand2",2);handSprites[1].frameDelay=4;

        blinkSprite = new AnimSprite("blink",4);blinkSprite.frameDelay =2;
    }

    static final int stateNone = 0;
    static final int stateReady = 1;
    static final int stateRunning = 2;

    static AnimSprite [] manSprites;
    static AnimSprite [] handSprites;
    static AnimSprite blinkSprite;
    static AnimSprite islandSprite;
    static AnimSprite heartSprite;
    static AnimSprite arrowSprite;
    static AnimSprite panelSprite;
    static long nextManTime,blinkTime;
    static int manState,handState;

    /**
     * Level lastLevel + 1 leads to the final screen; every other number loads that level's file.
     */
    static void loadLevel(int num)
    {
        skipFrame = false;
        if (num != lastLevel + 1)
        {
            levelNumber = num;
            // The title screen is painted before loading starts, so it stays visible while the
            // background and level data load.
            titleFrames = 0;
            screenState = stateTitle;
            Game.paint();
            objects = null;
            Game.loading = true;
            // Backgrounds repeat over five kinds: level 7 uses kind 2.
            loadBackground(levelNumber % 5);
            Game.loading = false;
            levelTotal = 0;
            levelCoins = 0;
            try
            {
                // The level file holds an int that is skipped, the level width, another skipped
                // int, a short count, and then count records of x, y and type as shorts. Width and
                // coordinates are stored at half scale and doubled here, so a stored x of 150
                // becomes 300.
                InputStream levelStream = Game.midlet.getClass().getResourceAsStream(new StringBuffer().append("/data/").append(num).toString());
                DataInputStream levelData = new DataInputStream(levelStream);
                levelData.readInt();
                levelWidth = levelData.readInt() << 1;
                levelData.readInt();
                int count = levelData.readShort();
                objects = new Sprite2[count];
                for (loopIndex = 0; loopIndex < count; loopIndex++)
                {
                    int x = levelData.readShort() << 1;
                    int y = levelData.readShort() << 1;
                    int type = levelData.readShort();
                    if (type == 1)
                    {
                        objects[loopIndex] = new Gate();
                    }
                    else if (type == 2)
                    {
                        objects[loopIndex] = new Cloud();
                    }
                    else if (type == 7)
                    {
                        objects[loopIndex] = new Runner();
                    }
                    else if (type == 9)
                    {
                        objects[loopIndex] = new Shadow();
                    }
                    else if (type == 3)
                    {
                        objects[loopIndex] = new Star();
                    }
                    else if (type == 4)
                    {
                        objects[loopIndex] = new Coin();
                    }
                    else if (type == 5)
                    {
                        objects[loopIndex] = new Boost();
                    }
                    else if (type==10)
                    {
                        objects[loopIndex] = new Heart();
                    }
                    else if (type == 0)
                    {
                        objects[loopIndex] = new Obstacle();
                    }
                    else if (type == 6)
                    {
                        objects[loopIndex] = new WaveSprite();
                    }
                    else if (type == 8)
                    {
                        objects[loopIndex] = new Bubble();
                    }
                    objects[loopIndex].positionX = x;
                    objects[loopIndex].positionY = y;
                    // Objects of type 6 ignore their stored y and are placed at a fixed height of
                    // 275.
                    if (type == 6)
                    {
                        objects[loopIndex].positionY = 275;
                    }
                }
                levelData.close();
            }
            catch (Exception e)
            {
            }

            waterY = worldHeight - waterSprite.frameHeight;
            waterOffset = 0;
            bgWrapX = 0;
            waterWrapX = 0;
            islandX = levelWidth - islandSprite.frameWidth;
            islandY = worldHeight - islandSprite.frameHeight;
            // landingX and arrowX are screen positions taken from the island and player image
            // widths; arrowY is kept in 16.16 fixed point.
            landingX = Game.screenWidth - islandSprite.frameWidth - JumpController.jumpWidth - 10;
            arrowX = Game.screenWidth - (islandSprite.frameWidth >> 1) - (JumpController.jumpUpState.frameWidth >> 1);
            arrowY = (islandY - JumpController.jumpUpState.frameHeight + (JumpController.jumpUpState.frameHeight >> 1) - 4) << 16;
            landing = false;
            objScanEnd = 0;
            objScanStart = 0;
            Game.cameraX = 0;
            scrollAccum = 0;
            JumpController.reset();
            bgIndex = 0;
            Game.pressedKey = -1;
            // skipFrame keeps tick from touching objects until render has run once for the new
            // level.
            skipFrame = true;
            Game.stopSounds();
            Game.playEffect(1);
        }
        else
        {
            screenState = 6;
            Game.paint();
            Game.pressedKey = -1;
            skipFrame = true;
            // Waits until a key press sets pressedKey, then clears it so the key doesn't also act
            // on the next screen.
            while (Game.pressedKey == -1)
            {
            }
            Game.pressedKey = -1;
            // insertScore returns -1 when the score doesn't make the table; otherwise the table
            // scrolls to the new entry and an effect plays.
            int pos = HighScores.insertScore(JumpController.score);
            if (pos != -1)
            {
                Game.scrollOffset = pos;
                Game.stopSounds();
                Game.playEffect(2);
            }
            else
            {
                Game.scrollOffset = 0;
            }
            Game.needsRedraw = true;
            Game.state = Game.STATE_HALL_OF_FAME;
            skipFrame = true;
        }
        Game.pressedKey = -1;
    }

    /**
     * Nothing is loaded when this kind is already loaded or backgrounds are turned off; the
     * previous layers then stay as they are.
     */
    public static void loadBackground(int kind)
    {
        if (bgLayers != null && loadedKind == kind)
        {
            return;
        }
        if (!Game.backgroundEnabled)
        {
            return;
        }
        loadedKind = kind;
        // The old layers are dropped and collected before new ones are allocated, so both sets are
        // never held at once.
        bgLayers = null;
        System.gc();

        bgLayers = new AnimSprite[maxLayers];
        for (loopIndex = 0; loopIndex < maxLayers; loopIndex++)
        {
            // Image names are kind, underscore, layer index, such as "2_0".
            bgLayers[loopIndex] = new AnimSprite(new StringBuffer().append(loadedKind).append("_").append(loopIndex).toString());
        }

        System.gc();
    }

    static int animTick;
    static int bgFrame;
    static int arrowX;
    static int arrowY;
    static int loopIndex;

    static int levelWidth;
    static int levelNumber;
    public static int titleFrames;
    static int islandX;
    static int islandY;

    static boolean landing;

    /**
     * Adds this level's coins and total to the running sums shown as a percentage, then shows the
     * level-end screen.
     */
    static void finishLevel()
    {
        collectedScore += levelCoins;
        totalScore += levelTotal;
        needRedraw = true;
        screenState = stateLevelEnd;
    }

    static Sprite2[] objects;
    static int objScanStart,objScanEnd;

    /**
     * Indexed by 9 - (offsetY >> 21), i.e. by the player's y in 32-px bands, so a player higher on
     * screen scrolls faster. At y 100 the band is 3, giving index 6 and speed 14, which adds 14 <<
     * 14 to the 16.16 accumulator: 3.5 px per tick.
     */
    static final int [] speedTable = new int[] {2,4,8,10,10,12,14,14,18,18};

    static int levelTotal;
    static int levelCoins;

    static int collectedScore, totalScore;

    static int scrollAccum;

    static int landingX;

    public static void tick()
    {
        if (screenState == stateLevelEnd)
        {
            // LEFT or the left soft key opens the slot menu, except on the last level. RIGHT or the
            // right soft key loads the next level; after lastLevel that is the final screen.
            if ((Game.pressedKey == Canvas.LEFT || Game.pendingKey == Game.KEY_BACK) && levelNumber != lastLevel)
            {
                Game.pendingKey = -1;
                Game.pressedKey = -1;
                Game.state = Game.STATE_SLOT_CONFIRM;
                Game.currentItems = Game.slotNames;
                Game.selectedIndex = 0;
                needRedraw = true;
            }
            else if (Game.pressedKey == Canvas.RIGHT || Game.pendingKey == Game.KEY_MENU)
            {
                Game.pendingKey = -1;
                Game.pressedKey = -1;
                loadLevel(levelNumber + 1);
            }
        }
        else
        {
            screenState = statePlay;
            if (!landing)
            {
                // Scrolling continues until the level's right edge reaches the screen edge. Only
                // after that can reaching landingX start the landing.
                if (Game.cameraX + Game.screenWidth < levelWidth)
                {
                    loopIndex = JumpController.offsetY >> 1 >> 20;
                    try
                    {
                        // When the band falls outside 0 to 9 the array throws, the catch skips the
                        // increment, and the camera holds still for that tick.
                        scrollAccum += speedTable[9 - loopIndex] << 14;
                    }
                    catch (Exception e)
                    {
                    }
                    Game.cameraX = scrollAccum >> 16;
                }
                else if (JumpController.offsetX >= landingX)
                {
                    JumpController.idlePose = true;
                    JumpController.jumpIndex = -1;
                    landing = true;
                    Game.stopSounds();
                    Game.playEffect(2);
                }
            }

            JumpController.update();

            if (skipFrame)
            {
                return;
            }

            // The window is refreshed before the loop, so only objects found visible are moved or
            // tested for collision.
            scanObjects();
            Rect playerBounds = JumpController.getPlayerBounds();
            for (loopIndex = objScanStart; loopIndex < objScanEnd; loopIndex++)
            {
                Sprite2 obj = objects[loopIndex];
                if (obj != null)
                {
                    // An object is removed when move reports it gone, or when it touches the
                    // player and onTouch asks for removal.
                    if (obj.move())
                    {
                        objects[loopIndex] = null;
                    }
                    else if (Rect.intersects(obj.getBounds(), playerBounds) && obj.onTouch())
                    {
                        objects[loopIndex] = null;
                    }
                }
            }
            return;
        }
    }

    /**
     * Keeps [objScanStart, objScanEnd) as a run of visible objects. The start moves forward from
     * where it was to the first non-null visible slot. The end grows from its old value to the
     * first null or hidden slot. If the start has reached the last slot, both searches begin again
     * from 0.
     */
    public static void scanObjects()
    {
        int start = objScanStart;
        int end = objScanEnd;
        int first = 0;

        if (objScanStart >= objects.length - 1)
        {
            objScanStart = 0;
            first = 1;
        }

        for (loopIndex = objScanStart; loopIndex < objects.length; loopIndex++)
        {
            if (objects[loopIndex] != null && objects[loopIndex].isVisible())
            {
                break;
            }
        }
        objScanStart = loopIndex;

        if (first != 0)
        {
            loopIndex = objScanStart;
        }
        else
        {
            loopIndex = objScanEnd;
        }

        for (; loopIndex < objects.length; loopIndex++)
        {
            if (objects[loopIndex] == null || !objects[loopIndex].isVisible())
            {
                break;
            }
        }
        objScanEnd = loopIndex;
    }

    static boolean needRedraw = true;


    /**
     * Draws the text in white shifted 1 px left, right, up and down, then draws it in the caller's
     * color on top, giving a white outline. The caller's color is restored for later drawing.
     */
    static void drawOutlinedText(String text, int x, int y, int anchor)
    {
        int prev = Game.graphics.getColor();
        Game.graphics.setColor(0xFFFFFF);
        Game.graphics.drawString(text, x - 1, y, anchor);
        Game.graphics.drawString(text, x + 1, y, anchor);
        Game.graphics.drawString(text, x, y - 1, anchor);
        Game.graphics.drawString(text, x, y + 1, anchor);
        Game.graphics.setColor(prev);
        Game.graphics.drawString(text, x, y, anchor);
    }

}
