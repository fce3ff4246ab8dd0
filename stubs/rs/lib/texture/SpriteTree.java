package rs.lib.texture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;

/**
 * Stand-in for the maker's symbol library (rs.lib, texture atlases, not available). It builds
 * each symbol's named tree from a symbol list, a class path text file: one object a line,
 * "name [x y width height]", nested by leading tabs; an unindented line starts a symbol; "#"
 * starts a comment. An object with children is a container, any other a Sprite covering its
 * placeholder rectangle.
 */
public class SpriteTree {
	private final HashMap<String, Node> mySymbols = new HashMap<String, Node>();

	private static class Node {
		String name;
		float[] rect;
		ArrayList<Node> children = new ArrayList<Node>();
	}

	public SpriteTree(String path) {
		InputStream in = SpriteTree.class.getResourceAsStream(path);
		if (in == null)
			throw new IllegalArgumentException("No symbol list " + path);
		ArrayList<Node> stack = new ArrayList<Node>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int depth = 0;
				while (depth < line.length() && line.charAt(depth) == '\t')
					depth++;
				String[] words = line.trim().split("\\s+");
				if (words[0].isEmpty() || words[0].startsWith("#"))
					continue;
				Node node = new Node();
				node.name = words[0];
				if (words.length == 5) {
					node.rect = new float[4];
					for (int i = 0; i < 4; i++)
						node.rect[i] = Float.parseFloat(words[i + 1]);
				}
				while (stack.size() > depth)
					stack.remove(stack.size() - 1);
				if (depth == 0)
					mySymbols.put(node.name, node);
				else
					stack.get(depth - 1).children.add(node);
				stack.add(node);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new tree for the symbol, or null when the list holds no such symbol. */
	public DisplayObject buildDobForKey(String key) {
		Node node = mySymbols.get(key);
		return node == null ? null : build(node);
	}

	private static DisplayObject build(Node node) {
		DisplayObject dob;
		if (node.children.isEmpty())
			dob = new Sprite();
		else {
			DisplayObjectContainer container = new DisplayObjectContainer();
			for (Node child : node.children)
				container.addChild(build(child));
			dob = container;
		}
		dob.name = node.name;
		if (node.rect != null)
			dob.setRect(node.rect[0], node.rect[1], node.rect[2], node.rect[3]);
		return dob;
	}
}
