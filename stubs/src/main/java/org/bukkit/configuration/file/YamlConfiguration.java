// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Top-level keys of a YAML file, read and written with snakeyaml.
 */
public class YamlConfiguration {

	/**
	 * Keys here are top-level names only; a real YamlConfiguration reads a dot in a key as a path
	 * into nested sections.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * A missing file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if(file.isFile()) {
			try(Reader in = Files.newBufferedReader(file.toPath())) {
				Object data = new Yaml().load(in);
				if(data instanceof Map) {
					for(Map.Entry<?, ?> entry : ((Map<?, ?>)data).entrySet()) {
						config.values.put(String.valueOf(entry.getKey()), entry.getValue());
					}
				}
			} catch(IOException e) {
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String key) {
		List<String> list = new ArrayList<String>();
		if(values.get(key) instanceof List) {
			for(Object item : (List<?>)values.get(key)) {
				if(item != null) {
					list.add(item.toString());
				}
			}
		}
		return list;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(values.get(key));
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	/**
	 * A null value removes the key.
	 */
	public void set(String key, Object value) {
		if(value == null) {
			values.remove(key);
		}
		else {
			values.put(key, value);
		}
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(values, out);
		}
	}

}
