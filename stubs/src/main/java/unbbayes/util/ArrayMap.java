// Stand-in of the host (UnBBayes), written from the plug-in's calls: a map that keeps insertion order.
package unbbayes.util;

import java.util.LinkedHashMap;

public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
