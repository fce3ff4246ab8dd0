package yo.lib.stage.landscape;

import rs.lib.texture.SpriteTree;

/**
 * The ground of a landscape: the symbols its parts build their art from.
 */
public class Land {
	public final SpriteTree spriteTree;

	public Land(SpriteTree spriteTree) {
		this.spriteTree = spriteTree;
	}
}
