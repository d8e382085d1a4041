package it.sephiroth.android.library.floatingmenu;

public final class R {
	public static final class drawable {
		public static final int action_item_background = 0x7f020037;
	}
}
