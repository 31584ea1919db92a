/*
 * Static fields shared by the map classes: the current gesture mode and the full-size map
 * dimensions, which stay set until they are overwritten.
 */
package cn.net.belmerix.expo.constant;

/** State of the floor map screen shared between the map classes. */
public class StaticInfo {
	/** Current touch gesture on the map: "move" (one finger) or "scale" (pinch). */
	public static String Mode = "move";
	/** Size in pixels of the current map at full resolution, from table map (width, height). */
	public static int realMapWidth;
	public static int realMapHeigth;
}
