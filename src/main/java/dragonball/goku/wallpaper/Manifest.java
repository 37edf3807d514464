/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package dragonball.goku.wallpaper;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "dragonball.goku.wallpaper.permission.C2D_MESSAGE";
	}
}
