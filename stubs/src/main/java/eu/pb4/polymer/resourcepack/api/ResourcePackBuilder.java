// Stand-in for Polymer's ResourcePackBuilder: the files of the pack being built, by path.
package eu.pb4.polymer.resourcepack.api;

import java.util.Map;
import java.util.TreeMap;

public final class ResourcePackBuilder {
    private final Map<String, byte[]> files = new TreeMap<>();

    public boolean addData(String path, byte[] data) {
        files.put(path, data);
        return true;
    }

    public Map<String, byte[]> files() {
        return files;
    }
}
