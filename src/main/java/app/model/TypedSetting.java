/*
 * Mutable record of a setting's name, numeric id and a raw Class value, all set in the constructor
 * and replaceable through setters.
 */
package app.model;

public class TypedSetting {

    public TypedSetting(String name, int id, Class type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    private String name;
    private int id;
    /**
     * A raw Class, so any class can be stored, and callers must compare or cast against it
     * themselves.
     */
    private Class type;

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }
}
