package net.melsafen.jhub;

/** Told when the user may have changed the SDK's runtime permissions (a permission answer, or back from settings). */
public class PermissionUtil {

	/** The permissions are read live where they are needed (checkSelfPermission), so nothing is kept to refresh. */
	public static void refresh() {
	}
}
