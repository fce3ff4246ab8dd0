package rs.lib.dragonBones;

import java.util.LinkedHashMap;
import java.util.Map;

import rs.lib.task.Task;

/**
 * Stand-in for the maker's skeleton loader (rs.lib, skeleton animation, not available). A
 * skeleton is a placeholder class path file "<name>.skeleton"; a name holding "/" is a full path,
 * any other lies in the task's folder. The result holds every skeleton, or is null when one is
 * missing.
 */
public class ArmatureFactoryCollectionLoadTask extends Task {
	public ArmatureFactoryCollection result;
	private final String myPath;
	private final LinkedHashMap<String, Float> mySkeletons = new LinkedHashMap<String, Float>();

	public ArmatureFactoryCollectionLoadTask(String path) {
		myPath = path;
	}

	public void addSkeletons(String[] names, float scale) {
		for (String name : names)
			mySkeletons.put(name.contains("/") ? name : myPath + "/" + name, scale);
	}

	@Override
	protected void doStart() {
		ArmatureFactoryCollection collection = new ArmatureFactoryCollection();
		for (Map.Entry<String, Float> entry : mySkeletons.entrySet()) {
			if (ArmatureFactoryCollectionLoadTask.class.getResource(entry.getKey() + ".skeleton") == null) {
				collection = null;
				break;
			}
			collection.scales.put(entry.getKey(), entry.getValue());
		}
		result = collection;
		done();
	}
}
