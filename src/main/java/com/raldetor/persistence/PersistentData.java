package com.raldetor.persistence;

import java.util.EnumMap;

/**
 * Classes derived from PersistentData are responsible for holding a single instance of data that persists throughout the
 * execution of the app.
 */
public abstract class PersistentData {

    /**
     * Returns the object holding the persistent data for the requested type.
     * @param type The type of persistent data to look up.
     * @return An instance of PersistentData for the given type, or null if that instance does not exist.
     */
    public static PersistentData getInstance(PersistentDataType type) {
        return instances.get(type);
    }

    /**
     * Use this property to return the type of PersistentData implemented by the subclass.
     * @return The type of this persistent data.
     */
    public abstract PersistentDataType getType();

    /**
     * Implement this method in subclasses to provide the initialization routine.
     */
    public abstract void initialize();

    /**
     * If the PersistentData of this type has not already been registered, the current instance is stored and the
     * initialize() method called.
     * @return If the PersistentData of this type has not already been registered, the current instance is returned. If it has already
     * been registered, the registered version is returned and the onAlreadyRegistered() method is called.
     */
    public PersistentData register() {
        PersistentData result = this;
        PersistentDataType type = getType();
        // A slot that holds null, including one cleared by unregister(), counts as free, so the
        // type can be registered and initialized again.
        if (instances.get(type) == null) {
            instances.put(type, this);
            // This runs after the put, so getInstance() called from within initialize() already
            // returns this instance.
            initialize();
        } else {
            // A duplicate is never initialized. Callers should keep the returned instance rather
            // than the one they called register() on.
            result = instances.get(type);
            onAlreadyRegistered(result);
        }
        return result;
    }

    /**
     * Call this method only when you want to clear the current PersistentData and force reinitialization.
     */
    public void unregister() {
        PersistentDataType type = getType();
        // This stores null instead of removing the entry, and it clears whatever instance is
        // registered for this type, even if it is not this one.
        instances.put(type, null);
    }

    /**
     * This method can be overridden to handle what happens when an instance of this type is already registered.
     * @param existingInstance The persistent data instance already registered.
     */
    public void onAlreadyRegistered(PersistentData existingInstance) {
    }

    /**
     * Static and shared by all subclasses, with at most one instance per type.
     */
    private static EnumMap<PersistentDataType, PersistentData> instances = new EnumMap<PersistentDataType, PersistentData>(PersistentDataType.class);

}
