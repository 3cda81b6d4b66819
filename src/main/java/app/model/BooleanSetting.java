/*
 * Mutable holder for one boolean flag, set at construction and changeable through its setter.
 */
package app.model;

public class BooleanSetting {

    public BooleanSetting(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
