package rs.lib.pixi;

/**
 * Stand-in for the maker's sprite (rs.lib, a renderer, not available): a leaf whose art is its
 * placeholder rectangle.
 */
public class Sprite extends DisplayObject {
}
