/**
 * A sprite drawn with a new AnimSprite from cloudTemplate, which must be set before construction.
 */
public class Cloud extends Sprite2 {
	public Cloud() {
		width=cloudTemplate.frameWidth;
		height=cloudTemplate.frameHeight;
		image=new AnimSprite(cloudTemplate);
	}
	public static AnimSprite cloudTemplate;
}
