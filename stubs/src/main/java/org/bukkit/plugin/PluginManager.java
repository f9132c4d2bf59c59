// Stand-in for the Bukkit server API, written because no registry serves it: not the real thing.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final List<Listener> listeners = new ArrayList<Listener>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Hands the event to each registered @EventHandler method whose parameter is the event's type.
	 */
	public void callEvent(Object event) {
		for(Listener listener : listeners) {
			for(Method method : listener.getClass().getMethods()) {
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0] == event.getClass()) {
					try {
						method.invoke(listener, event);
					} catch(IllegalAccessException | InvocationTargetException e) {
						throw new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName(), e);
					}
				}
			}
		}
	}

}
