/**
 * Axis-aligned box given in left, top, right, bottom order; intersects uses strict comparisons, so
 * boxes that only share an edge do not overlap.
 */
public class Rect  {
    public int top;
    public int bottom;
    public int left;
    public int right;

    public Rect(int left, int top, int right, int bottom) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }
    public static boolean intersects(Rect a, Rect b) {
        return a.right > b.left && 
            b.right>a.left && 
            a.top < b.bottom&&b.top<a.bottom;
    }

}
