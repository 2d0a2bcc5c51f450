package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the server's service registry, where an economy plugin offers its Economy. */
public class ServicesManager {

    private final Map<Class<?>, Object> providers = new HashMap<>();

    /** Host part: what a plugin that offers a service does at its start. */
    public <T> void register(Class<T> service, T provider) { providers.put(service, provider); }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = providers.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }
}
