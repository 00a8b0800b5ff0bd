/**
 * A sprite drawn with a new AnimSprite from starTemplate, which must be set before construction.
 */
public class Star extends Sprite2 {
	public Star() {
		width=starTemplate.frameWidth;
		height=starTemplate.frameHeight;
		image=new AnimSprite(starTemplate);
	}
	public static AnimSprite starTemplate;
}
