package me.fizz;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file: read when this object is built (a missing file is empty) and written back to the
 * same path by save().
 */
public class Yaml {

	private File file;
	private YamlConfiguration yaml;

	public Yaml(String path) {
		this.file = new File(path);
		this.yaml = YamlConfiguration.loadConfiguration(file);
	}

	public String getString(String key) {
		return yaml.getString(key);
	}

	public List<String> getStringList(String key) {
		return yaml.getStringList(key);
	}

	public boolean getBoolean(String key) {
		return yaml.getBoolean(key);
	}

	public boolean contains(String key) {
		return yaml.contains(key);
	}

	public void set(String key, Object value) {
		yaml.set(key, value);
	}

	public void save() {
		try {
			yaml.save(file);
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}

}
