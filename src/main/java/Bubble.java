/**
 * Floating object that sways by moveSteps, one step every two move() calls, and is dropped once
 * its right edge passes the camera's left edge. Touching it shifts the player's offsetX by the
 * current hit step, clamped at 0, and vibrates; the bubble stays.
 */
public class Bubble extends Sprite2
{
    public int stepIndex;
    public int tickCount;
    /**
     * The steps sum to -1, so each 14-call cycle nets 1 px left.
     */
    public static int[] moveSteps = new int[]
    {-1, -2, -3, -1, 2, 3, 1};
    public static int[] hitSteps = new int[]
    {-3, 2, 4, -7, -2, 5, -3};
    public static AnimSprite template;

    public Bubble()
    {
        width = template.frameWidth;
        height = template.frameHeight;
        image = new AnimSprite(template);
    }

    public boolean onTouch()
    {
        JumpController.offsetX += hitSteps[stepIndex];
        if (JumpController.offsetX < 0)
        {
            JumpController.offsetX = 0;
        }
        Game.vibrate(10);
        return false;
    }

    public boolean move()
    {
        tickCount++;
        if (tickCount == 2)
        {
            tickCount = 0;
            stepIndex++;
            if (stepIndex == 7)
            {
                stepIndex = 0;
            }
            positionX += moveSteps[stepIndex];
        }
        if (positionX + width < Game.cameraX)
        {
            return true;
        }
        return false;
    }
}
