// Stand-in for the Minecraft server (Bukkit 1.8 API): settings kept in a YAML file, which snakeyaml
// reads and writes. Dotted paths are nested sections; the header is the file's leading comment.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class YamlConfiguration
{
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private String header;
	private boolean copyDefaults;

	//A missing file gives an empty configuration
	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists())
		{
			try
			{
				String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				for (String line : text.split("\n"))
				{
					if (!line.startsWith("#"))
					{
						break;
					}
					config.header = (config.header == null ? "" : config.header + "\n") + line.replaceFirst("^# ?", "");
				}
				// Malformed YAML throws out of here, where Bukkit logs it and returns an empty
				// configuration.
				Map<String, Object> loaded = new Yaml().load(text);
				if (loaded != null)
				{
					config.values.putAll(loaded);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return config;
	}

	public void save(File file) throws IOException
	{
		if (copyDefaults)
		{
			for (Map.Entry<String, Object> entry : defaults.entrySet())
			{
				//Where the default answers, the key has no value of its own
				if (get(entry.getKey()) == entry.getValue())
				{
					set(entry.getKey(), entry.getValue());
				}
			}
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String text = new Yaml(options).dump(values);
		if (header != null)
		{
			text = "# " + header.replace("\n", "\n# ") + "\n\n" + text;
		}
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	//The options are kept on the configuration itself
	public YamlConfiguration options()
	{
		return this;
	}

	/**
	 * Returns nothing, so calls can't be chained as Bukkit's options allow.
	 */
	public void header(String header)
	{
		this.header = header;
	}

	public void copyDefaults(boolean copyDefaults)
	{
		this.copyDefaults = copyDefaults;
	}

	public void addDefault(String path, Object value)
	{
		defaults.put(path, value);
	}

	//null removes the key
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++)
		{
			if (!(section.get(keys[i]) instanceof Map))
			{
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null)
		{
			section.remove(keys[keys.length - 1]);
		}
		else
		{
			section.put(keys[keys.length - 1], value);
		}
	}

	//A default answers where the key has no value
	private Object get(String path)
	{
		Object value = values;
		for (String key : path.split("\\."))
		{
			value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		}
		return value == null ? defaults.get(path) : value;
	}

	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}
}
