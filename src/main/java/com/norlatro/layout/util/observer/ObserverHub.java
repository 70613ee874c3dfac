/*
 * Process-wide Observable singleton that pushes an action string to every registered Observer.
 */
package com.norlatro.layout.util.observer;

import java.util.Observable;

public class ObserverHub extends Observable {

    private static volatile ObserverHub instance;

    public static ObserverHub getInstance() {
        // Double-checked locking; volatile on instance makes the unlocked first check see a fully
        // built object.
        if (instance == null) {
            synchronized (ObserverHub.class) {
                if (instance == null) {
                    instance = new ObserverHub();
                }
            }
        }
        return instance;
    }

    private ObserverHub() {

    }

    public void broadcast(String action) {
        // Observable.notifyObservers does nothing unless the changed flag is set first.
        setChanged();
        notifyObservers(action);
    }
}
